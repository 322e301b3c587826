/*
 * Collects the Wi‑Fi network name and password that a live stream should use, plus a chosen
 * resolution and bitrate level, and passes them to LiveInfoActivity inside a serialized LiveInfo.
 * onCreate loads the layout and restores the save-password toggle from preferences. Every onResume
 * reads the SSID from the phone's current Wi‑Fi connection, and then from the hotspot if one is
 * enabled; the hotspot value overwrites the first. It also pulls any password saved under that
 * SSID. Text watchers keep ssidNotEmpty and pwdValid in step with the two fields, and onNextClick
 * checks those flags before its own length and ASCII checks. Each choice from the picker dialogs
 * is written into liveInfo as soon as it is made.
 */
package com.dorvania.z13.live;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.network.NetworkUtil2;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.StringUtil;

public class LiveConnectWifiActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.llWifi)
    LinearLayout llWifi;
    @BindView(R.id.etSSID)
    EditText etSSID;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.tvSwitchNet)
    TextView tvSwitchNet;
    @BindView(R.id.llSavePwd)
    LinearLayout llSavePwd;
    @BindView(R.id.ivSavePwd)
    ImageView ivSavePwd;
    @BindView(R.id.tvRes)
    TextView tvRes;
    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.ivEye)
    ImageView ivEye;

    /**
     * Mirrors the stored save-password preference, and initViews overwrites this default. It
     * decides both whether a stored password is filled in and what saveWifiPassword writes.
     */
    private boolean savePwdEnabled = true;
    /**
     * Unquoted SSID from the last Wi‑Fi or hotspot read, used as the suffix of the preference key
     * under which the password is stored.
     */
    private String ssid = "";
    private int resolutionIndex = 1;    //0,800*480;1,1280*720;2,1920*1080
    private int rateIndex = 0;  //0,auto;1,high;2,middle;3,low
    /**
     * Accumulates the stream settings. Resolution and rate are set on each picker choice and on
     * every resume; ssid and pwd are set only when Next is pressed.
     */
    private LiveInfo liveInfo = new LiveInfo();
    /**
     * Whether the SSID field holds any text. Whitespace counts, so a field of spaces still sets it
     * true.
     */
    private boolean ssidNotEmpty = false;
    /**
     * True when the password is empty or at least 8 characters. An empty password passes here and
     * leads to a warning dialog in onNextClick instead.
     */
    private boolean pwdValid = true;
    /**
     * Starts true to match the plain-text password field, and onEyeClick flips it.
     */
    private boolean passwordVisible = true;

    /**
     * Runs from onCreate after setContentView. It wires the back and help actions of the title
     * bar, the two field watchers and the save-password icon.
     */
    private void initViews() {
        titleBar.setRightTextColor(getResources().getColor(com.yi.player.R.color.white));
        titleBar.setRightTitle(R.string.help);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(LiveConnectWifiActivity.this, SnsWebViewActivity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("url", "http://help.example/#/live");
                LiveConnectWifiActivity.this.startActivity(intent);
            }
        });
        etSSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    ssidNotEmpty = true;
                } else {
                    ssidNotEmpty = false;
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: "abc12" (5 chars) sets false, so Next does nothing; "abc12345" (8
                // chars) and an empty field both set true.
                if (TextUtils.isEmpty(editable.toString())) {
                    pwdValid = true;
                } else if (editable.toString().length() >= 8) {
                    pwdValid = true;
                } else {
                    pwdValid = false;
                }
            }
        });

        // The icon and the flag must agree, because onClickSavePwd decides which way to toggle
        // both from the flag alone.
        if (AppPrefs.getInstance().getBoolean("sava_live_password")) {
            savePwdEnabled = true;
            ivSavePwd.setImageResource(R.drawable.live_choose_on);
        } else {
            savePwdEnabled = false;
            ivSavePwd.setImageResource(R.drawable.live_choose_off);
        }
    }

    /**
     * The SSID is read only while Wi‑Fi is connected; otherwise ssid keeps whatever value it
     * already had.
     */
    private void loadWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        if (NetworkUtil2.isWifiConnected(this)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                StringBuilder stringBuilderSSID = new StringBuilder(wifiInfo.getSSID());
                // The platform reports a UTF‑8 SSID wrapped in double quotes. The last character
                // is removed before the first, so the second index is still valid. Example: "Home"
                // with its quotes (6 chars) becomes Home.
                if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
                    ssid = stringBuilderSSID.deleteCharAt(wifiInfo.getSSID().length() - 1).deleteCharAt(0).toString();
                } else {
                    ssid = stringBuilderSSID.toString();
                }

                loadSavedPassword();
            }
        }
    }

    /**
     * Fills the form for the current ssid: the SSID goes into its field, and the password saved
     * under the key built from ssid is filled in when saving is on.
     */
    private void loadSavedPassword() {
        if (!TextUtils.isEmpty(ssid)) {
            etSSID.setText(ssid);
            Editable etable = etSSID.getText();
            // Puts the cursor after the inserted SSID so that typing appends to it.
            Selection.setSelection(etable, etable.length());
            ssidNotEmpty = true;
        }
        String pwd = AppPrefs.getInstance().getString("live_save_wifi_pwd" + ssid);
        // A stored password is shown only while the save toggle is on. Turning the toggle off
        // therefore leaves the field empty on the next resume, even before saveWifiPassword clears
        // the stored value.
        if (!TextUtils.isEmpty(pwd) && savePwdEnabled) {
            etPwd.setText(pwd);
        }
        // Recomputes pwdValid from the stored value using the same 8-character rule as the
        // password watcher.
        if (TextUtils.isEmpty(pwd)) {
            pwdValid = true;
        } else if (pwd.length() >= 8) {
            pwdValid = true;
        } else {
            pwdValid = false;
        }
    }

    /**
     * Called after loadWifiInfo in onResume, so an enabled hotspot's SSID replaces the Wi‑Fi one
     * and its own saved password is loaded. Quotes are stripped the same way as in loadWifiInfo.
     */
    private void loadDeviceSsid() {
        if (NetworkUtil2.isHotspotEnabled(this)) {
            String ds = NetworkUtil2.getHotspotSsid(this);
            if (!TextUtils.isEmpty(ds)) {
                StringBuilder stringBuilderDs = new StringBuilder(ds);
                if (ds.startsWith("\"") && ds.endsWith("\"")) {
                    ssid = stringBuilderDs.deleteCharAt(ds.length() - 1).deleteCharAt(0).toString();
                } else {
                    ssid = stringBuilderDs.toString();
                }

                loadSavedPassword();
            }
        }
    }

    /**
     * The key uses the ssid field read on resume. With saving off, an empty string is written,
     * which clears any password stored for that network.
     */
    private void saveWifiPassword() {
        if (savePwdEnabled) {
            AppPrefs.getInstance().putString("live_save_wifi_pwd" + ssid, etPwd.getText().toString().trim());
        } else {
            AppPrefs.getInstance().putString("live_save_wifi_pwd" + ssid, "");
        }
    }

    /**
     * LiveInfo is Serializable, so the whole object travels to the next screen as the LIVE_INFO
     * extra.
     */
    private void openLiveInfo() {
        Intent intent = new Intent();
        intent.putExtra("LIVE_INFO", liveInfo);
        intent.setClass(this, LiveInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvSwitchNet)
    void onSwitchNetClick() {
        // Opens the system Wi‑Fi settings. On return, onResume reloads the SSID, so a network
        // change made there shows up in the form.
        Intent intent = new Intent();
        intent.setAction("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    /**
     * Writes the toggle to preferences immediately, so initViews restores it the next time the
     * screen opens.
     */
    @OnClick(R.id.llSavePwd)
    void onClickSavePwd() {
        if (savePwdEnabled) {
            savePwdEnabled = false;
            ivSavePwd.setImageResource(R.drawable.live_choose_off);
            AppPrefs.getInstance().putBoolean("sava_live_password", false);
        } else {
            savePwdEnabled = true;
            ivSavePwd.setImageResource(R.drawable.live_choose_on);
            AppPrefs.getInstance().putBoolean("sava_live_password", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_connect_wifi);
        initViews();
    }

    /**
     * Sets the label, width, height and resolution name for the chosen index and reports the
     * choice to statistics. It runs on every resume as well as on each picker choice, so the
     * report repeats each time. An index outside 0..2 leaves everything unchanged.
     */
    private void updateResolutionView() {
        switch (resolutionIndex) {
            case 0:
                tvRes.setText(R.string.live_wifi_resolution_normal);
                StatisticHelper.reportLiveResolution("SD");
                liveInfo.resolution = "480p";
                liveInfo.width = 800;
                liveInfo.height = 480;
                break;
            case 1:
                tvRes.setText(R.string.live_wifi_resolution_high);
                StatisticHelper.reportLiveResolution("HD");
                liveInfo.resolution = "720p";
                liveInfo.width = 1280;
                liveInfo.height = 720;
                break;
            case 2:
                tvRes.setText(R.string.live_wifi_resolution_fhd);
                StatisticHelper.reportLiveResolution("FHD");
                liveInfo.resolution = "1080p";
                liveInfo.width = 1920;
                liveInfo.height = 1080;
                break;
        }
    }

    /**
     * The codes run in reverse of the index order. Example: index 1 (high) stores rate "3" and
     * index 3 (low) stores "1"; auto stores "0".
     */
    private void updateRateView() {
        switch (rateIndex) {
            case 0:
                tvRate.setText(R.string.live_rate_auto);
                StatisticHelper.reportLiveRate("Auto");
                liveInfo.rate = "0";
                break;
            case 1:
                tvRate.setText(R.string.live_rate_high);
                StatisticHelper.reportLiveRate("High");
                liveInfo.rate = "3";
                break;
            case 2:
                tvRate.setText(R.string.live_rate_middle);
                StatisticHelper.reportLiveRate("Middle");
                liveInfo.rate = "2";
                break;
            case 3:
                tvRate.setText(R.string.live_rate_low);
                StatisticHelper.reportLiveRate("Low");
                liveInfo.rate = "1";
                break;
        }
    }

    /**
     * ChooseResolutionDialog serves as a generic list picker. The selected position becomes
     * resolutionIndex, so the item order here must match the cases in updateResolutionView.
     */
    @OnClick(R.id.llSwitchResolution)
    void onSwitchResolutionClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_INDEX", resolutionIndex);
        bundle.putString("TITLE", getResources().getString(R.string.live_wifi_switch_resolution));
        bundle.putStringArray("ITEM_LIST", new String[]{getResources().getString(R.string.live_wifi_resolution_normal), getResources().getString(R.string.live_wifi_resolution_high), getResources().getString(R.string.live_wifi_resolution_fhd)});
        ChooseResolutionDialog fragment = (ChooseResolutionDialog) Fragment.instantiate(this, ChooseResolutionDialog.class.getName(), bundle);
        fragment.setItemSelectListener(new ChooseResolutionDialog.ItemSelectListener() {
            @Override
            public void onSelect(int which) {
                resolutionIndex = which;
                updateResolutionView();
            }
        });
        fragment.showSafely(this);
    }

    /**
     * Same picker with four items. Their order must match the cases in updateRateView, because the
     * chosen position becomes rateIndex.
     */
    @OnClick(R.id.llRate)
    void onRateClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_INDEX", rateIndex);
        bundle.putString("TITLE", getResources().getString(R.string.live_rate));
        bundle.putStringArray("ITEM_LIST", new String[]{
                getResources().getString(R.string.live_rate_auto),
                getResources().getString(R.string.live_rate_high),
                getResources().getString(R.string.live_rate_middle),
                getResources().getString(R.string.live_rate_low)});
        ChooseResolutionDialog fragment = (ChooseResolutionDialog) Fragment.instantiate(this, ChooseResolutionDialog.class.getName(), bundle);
        fragment.setItemSelectListener(new ChooseResolutionDialog.ItemSelectListener() {
            @Override
            public void onSelect(int which) {
                rateIndex = which;
                updateRateView();
            }
        });
        fragment.showSafely(this);
    }

    /**
     * The password is saved and both values are trimmed before any check runs. The checks then
     * apply in turn. The watcher flags block silently. More than 32 characters in either value
     * gives a length toast. Non-ASCII text in the SSID, or in a non-empty password, gives a
     * character toast. An empty password asks for confirmation first. LiveInfoActivity opens
     * directly only when all of these pass.
     */
    @OnClick(R.id.tvNext)
    void onNextClick() {
        saveWifiPassword();
        liveInfo.ssid = etSSID.getText().toString().trim();
        liveInfo.pwd = etPwd.getText().toString().trim();

        if (!ssidNotEmpty || !pwdValid) {
            return;
        }

        // Example: a 33-character SSID stops here even when the password is fine.
        if (liveInfo.ssid.length() > 32 || liveInfo.pwd.length() > 32) {
            showToast(R.string.live_ssid_length_err);
        } else if (!StringUtil.isAscii(liveInfo.ssid) || (!TextUtils.isEmpty(liveInfo.pwd) && !StringUtil.isAscii(liveInfo.pwd))) {
            showToast(R.string.live_ssid_chinese_err);
        } else if (TextUtils.isEmpty(liveInfo.pwd)) {
            // Confirmation for an open network: the right button continues without a password, and
            // the left button only closes the dialog.
            Bundle b = new Bundle();
            b.putString("title", getString(com.belterex.pic.R.string.prompt));
            b.putString("message", getString(R.string.live_wifi_pwd_warn));
            CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), b);
            dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                @Override
                public void onLeft(DialogFragment dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRight(DialogFragment dialog) {
                    openLiveInfo();
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(DialogFragment dialog) {

                }
            });
            dialog.showPanel(this);
        } else {
            openLiveInfo();
        }
    }

    /**
     * Reloads on every return, so changes made in the system Wi‑Fi or hotspot settings appear
     * here. The two update calls also copy the current indices into liveInfo before Next can be
     * pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWifiInfo();
        loadDeviceSsid();
        updateResolutionView();
        updateRateView();
    }

    /**
     * HideReturnsTransformationMethod shows the text plainly and PasswordTransformationMethod
     * masks it. Because passwordVisible starts true, the first tap masks the password.
     */
    @OnClick(R.id.ivEye)
    void onEyeClick() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            ivEye.setImageResource(R.drawable.ic_eye_on);
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.drawable.ic_eye_off);
        }
    }

    /**
     * Opens the top-level system settings screen, then records the tap in statistics.
     */
    @OnClick(R.id.tvHotpot)
    void onHotpotClick() {
        Intent intent = new Intent();
        intent.setAction("android.settings.SETTINGS");
        startActivity(intent);

        StatisticHelper.reportLiveHotspotClick();
    }

}
