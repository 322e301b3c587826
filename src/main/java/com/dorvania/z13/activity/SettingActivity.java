/*
 * Settings screen: each row has a ButterKnife click handler that mostly starts another activity,
 * opens a browser page or shows a bottom dialog. onCreate reads the installed package version and
 * compares it with AppConfig.appVersion to flag a newer release. It also shows or hides the
 * account, developer and language rows based on the login state, the session's nation, the version
 * name and two app flags. The English choice lives in englishLanguage: onCreate loads it from
 * AppPrefs, and the language dialog flips and saves it, then relaunches MainActivity. Logout goes
 * through a confirm dialog that clears UserSession and posts an EventBus event before finishing.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.params.PositionParam;
import com.dorvania.z13.community.PushSettingActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.SmuggleChecker;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.AppFlags;
import com.syvolin.camera.module.ListenerHolder;
import com.priberex.common.constants.CommonConstants;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.llVersion)
    LinearLayout llVersion;
    /**
     * Filled from PackageInfo in onCreate; stays null if the package lookup fails, which keeps the
     * developer row hidden.
     */
    private String versionName;
    /**
     * Stays 0 when the package lookup fails, so both version checks then treat any positive
     * AppConfig.appVersion as newer.
     */
    private int versionCode;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.llFwUpgrade)
    LinearLayout llFwUpgrade;
    @BindView(R.id.llSwitchLanguage)
    LinearLayout llSwitchLanguage;
    @BindView(R.id.tvCache)
    TextView tvCache;
    @BindView(R.id.logout)
    TextView logoutBtn;
    @BindView(R.id.signoutLayout)
    View signoutLayout;
    @BindView(R.id.deleteWithLogoutLayout)
    View deleteWithLogoutLayout;
    @BindView(R.id.llDevelop)
    LinearLayout llDevelop;
    @BindView(R.id.llPushSetting)
    LinearLayout llPushSetting;
    @BindView(R.id.tvNewVer)
    TextView tvNewVer;
    /**
     * True when the UI is forced to US English; restored from the SWITCH_LANGUAGE_ENGLISH
     * preference in onCreate and toggled by the language dialog.
     */
    private boolean englishLanguage = false;

    @OnClick(R.id.llVersion)
    void onAppVersionClick() {
        try {
            // AppConfig.appVersion is a decimal string compared with the installed versionCode.
            // For example, installed 120 against "125" opens the download page, while an equal or
            // lower value does nothing. A non-numeric string throws NumberFormatException, which
            // is only printed.
            if (versionCode < Integer.parseInt(AppConfig.appVersion)) {
                openDownloadPage();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.llFwUpgrade)
    void onFwUpgradeClick() {
        Intent it = new Intent();
        // by name: the firmware upgrade screen is in the camera part
        it.setClassName(this, "com.xiaomi.xy.sportscamera.camera.upgrade.CameraDeviceUpgradeActivity");
        startActivity(it);
    }

    @OnClick(R.id.llClearCache)
    void onClearCacheClick() {
        Intent it = new Intent(this, ClearCacheActivity.class);
        startActivity(it);
    }

    /**
     * The logout and signout views share this handler, so either one opens the same confirmation.
     */
    @OnClick({R.id.logout, R.id.signout})
    void onLogoutClick() {
        //注销
        showLogoutDialog();
    }


    @OnClick(R.id.ll4k)
    void onClick4K() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The default locale's country picks the site, compared case-insensitively; only "CN" gets
        // the first page, and every other country gets the second.
        Uri content_url = Locale.getDefault().getCountry().equalsIgnoreCase("CN") ?
                Uri.parse("http://www.camera-vendor.example") :
                Uri.parse("http://www.camera-global.example");
        intent.setData(content_url);
        startActivity(intent);
    }

    @OnClick(R.id.delete)
    void onDeleteClick() {
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.llDevelop)
    void onDevelopClick() {
        Intent it = new Intent(this, DevelopOptionActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.llPushSetting)
    void onPushSettingClick() {
        Intent it = new Intent(this, PushSettingActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.about_permission)
    void onPermissionClick() {
        Intent intent = new Intent(this, SnsWebViewActivity.class);
        // The nested ternary chooses the terms page by default-locale country. TW and CN each get
        // their own page, and DE, ES, CZ, FR, IT and RU get the terms page with that language code
        // (CZ maps to cs). Every other country, EN included, gets the English page.
        String url = Locale.getDefault().getCountry().equalsIgnoreCase("TW") ?
                "http://www.camera-vendor.example/home/EULA_action/index.html" :
                Locale.getDefault().getCountry().equalsIgnoreCase("CN") ?
                        "http://www.camera-vendor.example/cn/legal/action/" :
                        Locale.getDefault().getCountry().equalsIgnoreCase("DE") ?
                                "http://api.camera-global.example/action/terms_of_use?lang=de" :
                                Locale.getDefault().getCountry().equalsIgnoreCase("ES") ?
                                        "http://api.camera-global.example/action/terms_of_use?lang=es" :
                                        Locale.getDefault().getCountry().equalsIgnoreCase("CZ") ?
                                                "http://api.camera-global.example/action/terms_of_use?lang=cs" :
                                                Locale.getDefault().getCountry().equalsIgnoreCase("FR") ?
                                                        "http://api.camera-global.example/action/terms_of_use?lang=fr" :
                                                        Locale.getDefault().getCountry().equalsIgnoreCase("IT") ?
                                                                "http://api.camera-global.example/action/terms_of_use?lang=it" :
                                                                Locale.getDefault().getCountry().equalsIgnoreCase("RU") ?
                                                                        "http://api.camera-global.example/action/terms_of_use?lang=ru" :
                                                                        Locale.getDefault().getCountry().equalsIgnoreCase("EN") ?
                                                                                "http://api.camera-global.example/action/terms_of_use?lang=en" :
                                                                                "http://api.camera-global.example/action/terms_of_use?lang=en";
        // SnsWebViewActivity receives the page through the title and url extras.
        intent.putExtra("title", getString(R.string.about_permission));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.about_policy)
    void onPolicyClick() {
        Intent intent = new Intent(this, SnsWebViewActivity.class);
        String url;
        // Branches are tried in order: CN first regardless of nation, then the listed European
        // countries only when the session nation is exactly "European", then US, then EN. For
        // example, country DE with any other nation falls through to the final English default.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
            url = "http://www.camera-vendor.example/privacy_policy/cn/Privacy_Policy_Camera_cn.html";
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("DE") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=de";
            // For European users the page opens in PrivacyPolicyActivity instead of the plain web
            // view, still with the title and url extras set below.
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("ES") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=es";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("CZ") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=cs";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("FR") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=fr";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("IT") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=it";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("RU") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=ru";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("US")) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=us";
        } else if (Locale.getDefault().getCountry().equalsIgnoreCase("EN") && "European".equals(UserSession.getInstance().getNation())) {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=en";
            intent = new Intent(this, PrivacyPolicyActivity.class);
        } else {
            url = "http://api.camera-global.example/action/privacy_agreement?lang=en";
        }
        intent.putExtra("title", getString(R.string.about_policy));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Counts taps on the llYi row for the whole life of this activity instance, with no time
     * window; it is reset only after the fifth tap.
     */
    private int yiClickCount = 0;

    @OnClick(R.id.llYi)
    void onYiClick() {
        yiClickCount++;
        // Taps 1 to 4 do nothing; tap 5 opens LogUploadActivity and restarts the count at zero.
        if (yiClickCount == 5) {
            Intent it = new Intent(this, LogUploadActivity.class);
            startActivity(it);
            yiClickCount = 0;
        }
    }

    @OnClick(R.id.llSwitchLanguage)
    void onSwitchLanguageClick() {
        StatisticHelper.reportLanguageCheck();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.switch_language_title));
        // The message offers the opposite of the current state: back to the system language when
        // English is on, English otherwise.
        args.putString("message", getString(englishLanguage ? R.string.switch_language_system : R.string.switch_language_english));
        // Fragment.instantiate attaches args as the fragment's arguments, so the title and message
        // must be in the bundle first.
        final CustomBottomDialogFragment switchFragment = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        switchFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dlg) {
                Logger.log("before switch" + Locale.getDefault().toString());
                // Flip the flag, persist it under the key that onCreate reads, then apply it:
                // Locale.US when English is on, otherwise Locale.getDefault().
                englishLanguage = !englishLanguage;
                AppPrefs.getInstance().putBoolean("SWITCH_LANGUAGE_ENGLISH", englishLanguage);
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                config.locale = englishLanguage ? Locale.US : Locale.getDefault();
                // updateConfiguration changes only these Resources. The application is then told
                // the new country, and MainActivity is relaunched so other screens pick up the
                // change.
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                Logger.log("after switch" + Locale.getDefault().toString());
                CameraApplication.instance.notifyLocaleChanged(config.locale.getCountry());
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                // CLEAR_TOP closes activities stacked above an existing MainActivity in its task,
                // and the relaunch carries MAIN_ACTIVITY_NEED_RESTART set to true.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MAIN_ACTIVITY_NEED_RESTART", true);
                startActivity(intent);
            }

            @Override
            public void onLeft(DialogFragment dlg) {
                // Left and confirm only dismiss; dismissAllowingStateLoss does not fail if the
                // activity state has already been saved.
                switchFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirm(DialogFragment dlg) {
                switchFragment.dismissAllowingStateLoss();
            }
        });
        switchFragment.showPanel(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // titleBar is dereferenced right after setContentView, so the bound fields must already be
        // set by then; only the left button acts, finishing the screen.
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Logged-in users with nation "European" get the combined delete-and-logout layout instead
        // of the plain logout button, and other logged-in users get only the button. Logged-out
        // users see neither, since the whole signout layout is hidden.
        if (isLoggedIn()) {
            if ("European".equals(UserSession.getInstance().getNation())) {
                logoutBtn.setVisibility(View.GONE);
                deleteWithLogoutLayout.setVisibility(View.VISIBLE);
            } else {
                logoutBtn.setVisibility(View.VISIBLE);
                deleteWithLogoutLayout.setVisibility(View.GONE);
            }
        } else {
            signoutLayout.setVisibility(View.GONE);
        }
        PackageManager packageManager = getPackageManager();
        try {
            // Flags 0 asks only for basic package info, which is enough for versionName and
            // versionCode.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
            tvVersion.setText(versionName);
            // Same numeric comparison as onAppVersionClick: the new-version badge shows only when
            // the installed code is strictly lower.
            if (versionCode < Integer.parseInt(AppConfig.appVersion)) {
                tvNewVer.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException |NumberFormatException e) {
            e.printStackTrace();
        }
        // Developer options show only when the version name contains "develop"; the null check
        // covers a failed package lookup.
        if (versionName != null && versionName.contains("develop")) {
            llDevelop.setVisibility(View.VISIBLE);
        }
        englishLanguage = AppPrefs.getInstance().getBoolean("SWITCH_LANGUAGE_ENGLISH", false);
        // The language row is hidden only when AppFlags.restrictLanguage and SmuggleChecker's
        // smuggled flag are both true.
        if (AppFlags.restrictLanguage && SmuggleChecker.getInstance().smuggled) {
            llSwitchLanguage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener stored in the ListenerHolder singleton once this screen is
        // destroyed.
        ListenerHolder.getInstance().setListener(null);
    }

    private void openDownloadPage() {
        // Opens the download page in whichever app handles ACTION_VIEW for the link; the page
        // language is fixed, not taken from the locale.
        startActivity(new Intent("android.intent.action.VIEW", Uri
                .parse("http://www.camera-vendor.example/download/sports?lang=zh-cn")));
    }

    private void showLogoutDialog() {
        Bundle args = new Bundle();
        // The message and both button labels are passed as fragment arguments; the labels come
        // from the R class of another package.
        args.putString("message", getString(R.string.account_logout));
        args.putString("right_button", getString(com.belterex.pic.R.string.confirm));
        args.putString("left_button", getString(com.belterex.pic.R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), args);
        dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
            @Override
            public void onRight(DialogFragment dlg) {
                // Confirm order: clear the session, post PositionParam(1) on the default EventBus,
                // and dismiss. Then mark this activity's own intent with
                // CommonConstants.logoutAction as both key and value, and finish.
                UserSession.getInstance().logout();
                EventBus.getDefault().post(new PositionParam(1));
                dlg.dismiss();
                SettingActivity.this.getIntent().putExtra(CommonConstants.logoutAction, CommonConstants.logoutAction);
                SettingActivity.this.finish();
            }

            @Override
            public void onLeft(DialogFragment dlg) {
                // The left button and a tap outside only close the dialog and leave the session untouched.
                dlg.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dlg) {
                // onConfirm, like onLeft, only dismisses and does not log out.
                dlg.dismiss();
            }

        });
        dialog.showPanel(this);

    }
}
