/*
 * Runs the two-page social home screen: a ViewPager holds a Found feed page and a Me page, and two
 * title tabs switch between them, change their text colours and start or stop the feed's banner
 * timer. Creation also starts an app-update check, registers on the EventBus, binds the gallery
 * service and starts a background task that re-extracts engine resources when the manifest version
 * is newer than the stored one. EventBus events drive background recolouring, camera session
 * teardown and login. For login, onActivityResult posts an authorization code as an event, and the
 * code is exchanged over HTTP for user credentials. The mStateSaved flag is cleared in onCreate,
 * onStart and onResume and set in onPause and onSaveInstanceState, and the upgrade dialog is shown
 * only while it is false.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.util.Logger;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.event.ColorChangeEvent;
import com.dorvania.z13.event.XiaomiLoginEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.AppInfo;
import com.dorvania.z13.module.AppUpgradeInfo;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.sns.FoundFragmentV2;
import com.dorvania.z13.sns.MeFragment;
import com.dorvania.z13.util.CachePreferenceUtil;
import com.dorvania.z13.util.CloudUtil;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.DownloadFileDBHelper;
import com.dorvania.z13.util.SnsHttpClient;
import com.dorvania.z13.util.UserTipsManager;
import com.dorvania.z13.util.Utility;
import com.dorvania.z13.util.WifiAdmin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.miui.gallery.lib.GallerySdk;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * Pager host and click handler for the home screen; it is also the EventBus subscriber for the
 * three onEvent methods below.
 */
public class SnsHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View llRootView, rlTitleBar;
    private ViewPager viewPager;
    private TextView tvMe, tvSns;
    private int mePagebgColor = 0xff9b3927;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Set by the pager adapter's getItem when it creates page 0 and null until then, which is why
     * every use below checks it for null first.
     */
    private FoundFragmentV2 foundFragment;
    /**
     * Set by getItem when page 1 is created; the login callback refreshes the profile through it
     * only if it is non-null.
     */
    private MeFragment meFragment;
    private WifiAdmin wifiadmin;
    /**
     * Written by UnZipTask.onPreExecute on the UI thread and read by its doInBackground; it
     * becomes true only when the manifest engine version exceeds the stored one.
     */
    private boolean isVeengineUpdate;
    private Handler handler = new Handler();
    /**
     * True means the activity is paused or has saved its state, and the update listener skips the
     * dialog then; it starts true and is cleared in onCreate.
     */
    private Boolean mStateSaved = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the update check starts, so an update result that arrives while the
        // activity is still being created can show its dialog.
        mStateSaved = false;
        getAppUpgradeInfo();
        // From here on the onEvent methods below receive ColorChangeEvent, CameraStopSessionEvent
        // and XiaomiLoginEvent; onDestroy unregisters the activity.
        EventBus.getDefault().register(this);
        bindGalleryService();
        // The Found page's cache store is opened here; nothing else initialises it.
        CachePreferenceUtil.getInstance().init(getApplicationContext());
        // The action bar is hidden; the layout's own title bar carries the two tabs and the shop
        // and settings buttons.
        getActionBar().hide();
        setContentView(R.layout.sns_home_activity);
        llRootView = findViewById(R.id.llRootView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The activity receives page changes so onPageSelected can recolour the tabs and start or
        // stop the feed timer.
        viewPager.setOnPageChangeListener(this);
        rlTitleBar = findViewById(R.id.rlTitleBar);
        tvSns = (TextView) findViewById(R.id.tvSns);
        tvMe = (TextView) findViewById(R.id.tvMe);
        tvSns.setOnClickListener(this);
        tvMe.setOnClickListener(this);
        findViewById(R.id.ivShopping).setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        // The gradient runs from the top-left to the bottom-right, from the shared app start
        // colour to black; onEvent(ColorChangeEvent) rebuilds it the same way.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{AppInfo.APP_BG_START_COLOR, Color.BLACK});
        llRootView.setBackgroundDrawable(gd);
        wifiadmin = new WifiAdmin(this);
        DisplayUtil.makeStatusBarTransparent(this);
        // UserTipsManager is initialised with this activity just before its instance shows the
        // guide over the root view.
        UserTipsManager.initial(this);
        UserTipsManager.instance().showSnsGuide(llRootView);
        // The engine-resource version check runs in onPreExecute, and any deletion and
        // re-extraction run off the UI thread.
        new UnZipTask(this).execute();
        // 判断是否是启动事件的url uri
        startEeventURL(getIntent().getStringExtra("Event_Url"));
    }

    /**
     * Opens a URL passed in the launch intent with ACTION_VIEW, so the system chooses the handler;
     * a null or empty string does nothing.
     */
    private void startEeventURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

    }

    private void showDownloadFile() {
        DownloadFileDBHelper.create(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Color.WHITE is opaque white (0xffffffff). 0x90ffffff is white at alpha 0x90 = 144/255, about 56%,
        // which marks the inactive tab. The banner timer runs only while page 0 is shown.
        switch (pos) {
            case 0:
                tvSns.setTextColor(Color.WHITE);
                tvMe.setTextColor(0x90ffffff);
                if (foundFragment != null) {
                    foundFragment.startViewPagerTimer();
                }
                break;
            case 1:
                tvSns.setTextColor(0x90ffffff);
                tvMe.setTextColor(Color.WHITE);
                if (foundFragment != null) {
                    foundFragment.stopViewPagerTimer();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShopping:
                Intent intent = new Intent(this, SnsWebViewActivity.class);
                intent.putExtra("url", "http://www.syvolin.com/shopping/index.html");
                intent.putExtra("title", getString(R.string.buy));
                startActivity(intent);
                break;
            case R.id.ivSetting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            // Tapping the feed tab while the feed is already shown refreshes it; from the Me page
            // the tap only switches pages.
            case R.id.tvSns:
                if (viewPager.getCurrentItem() == 0 && foundFragment != null) {
                    foundFragment.reFresh();
                }
                // The second argument animates the page change, and onPageSelected then sets the
                // tab colours.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tvMe:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Fixed two-page adapter. FragmentPagerAdapter calls getItem only when no fragment exists yet
     * for a position, and each call also stores the new fragment in the matching activity field.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 give null; getCount keeps the pager to those two.
            Fragment fragment = null;
            if (position == 0) {
                foundFragment = new FoundFragmentV2();
                fragment = foundFragment;
            } else if (position == 1) {
                meFragment = new MeFragment();
                fragment = meFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("position Destory" + position);
            // FragmentPagerAdapter detaches the fragment here rather than removing it, so the
            // activity fields still refer to it.
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Stores the new colour in the shared AppInfo field before redrawing, so later gradients built
     * from that field also use it; nothing happens if the root view is not yet set.
     */
    public void onEvent(ColorChangeEvent event) {
        if (llRootView != null) {
            AppInfo.APP_BG_START_COLOR = event.getColor();
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{AppInfo.APP_BG_START_COLOR, Color.BLACK});
            llRootView.setBackgroundDrawable(gd);
        }
    }

    /**
     * Stops the camera command helper at once. The socket stop and the Wi-Fi disconnect and
     * reconnect run 200 ms later through a new Handler.
     */
    public void onEvent(CameraStopSessionEvent event) {
        Log.d("onEvent", "CameraStopSessionEvent");
        AmbaCommandHelper.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.print("debug_wifi", "disconnet and enable internet");
                AntsSportsCameraSocketConnection.getInstance().stop();
                wifiadmin.disconnect();
                // 重连一次wifi
                wifiadmin.conntectToEnableWifi();
            }
        }, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        // Restarts the banner timer when the activity returns while the feed page is shown; during
        // swipes onPageSelected does this instead.
        if (viewPager.getCurrentItem() == 0 && foundFragment != null) {
            foundFragment.startViewPagerTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStateSaved = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    @Override
    protected void onDestroy() {
        // Reverses the EventBus registration and gallery binding made in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindGalleryService();
        System.gc();
    }

    /**
     * Receives the code that onActivityResult posts and exchanges it for a session.
     */
    public void onEvent(XiaomiLoginEvent event) {
        doLoginWithCode(event.getCode());
    }

    /**
     * A success response whose code is 20000 and that has a data object fills the shared User with
     * token, MAC key and algorithm, name, id, code and icon, then asks the Me page to reload its
     * profile. Any other response body, or an HTTP failure, shows a failure toast instead.
     */
    private void doLoginWithCode(String code) {
        SnsHttpClient httpClient = new SnsHttpClient();
        httpClient.doLogin(code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", "code=" + response.optInt("code"));
                int returnCode = response.optInt("code");
                JSONObject data = response.optJSONObject("data");
                if (returnCode == 20000 && data != null) {
                    // optString returns an empty string for a missing key, so absent fields are
                    // stored as empty strings, not null.
                    String accessToken = data.optString("token"), macKey = data.optString("macKey");
                    String macAlgorithm = data.optString("macAlg"), userName = data.optString("userName");
                    String userId = data.optString("userId"), userIcon = data.optString("userImg");
                    String userCode = data.optString("userCode", "");
                    User user = UserManager.getInstance().getUser();
                    user.setUserId(userId);
                    user.setUserCode(userCode);
                    user.setUserNickName(userName);
                    user.setUserIcon(userIcon);
                    user.setAccessToken(accessToken);
                    user.setMacAlgorithm(macAlgorithm);
                    user.setMacKey(macKey);
                    if (meFragment != null) {
                        meFragment.loadUserProfile();
                    }
                }else{
                    //登录失败
                    Toast.makeText(SnsHomeActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                e.printStackTrace();
                //登录失败
                Toast.makeText(SnsHomeActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns off the update agent's own popup and installs a listener, so that only this activity's
     * dialog appears. Status 0 is the only case handled, and only while mStateSaved is false.
     */
    private void getAppUpgradeInfo() {
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        // 判断是否在前台
                        if (!mStateSaved) {
                            showAppUpgradeDialog(updateInfo);
                        }
                        break;
                }
            }
        });
        XiaomiUpdateAgent.update(this);
    }

    /**
     * Returns early if the activity is finishing. The message is "V", the version name, a newline
     * and the update log. The right button dismisses the dialog, shows a toast and starts the
     * download, the left button only dismisses, and taps outside do nothing.
     */
    private void showAppUpgradeDialog(final UpdateResponse updateInfo) {
        if (isFinishing()) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.app_upgrade_title));
        String message = "V" + updateInfo.versionName + "\n" + updateInfo.updateLog;
        data.putInt("style", R.style.DimPanelNoFullScreen);
        data.putString("message", message);
        data.putString("right_button", getString(R.string.app_upgrade_button));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                Toast.makeText(SnsHomeActivity.this, "开始下载" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                doAppDownload(updateInfo.path, updateInfo.versionName);
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
            }
        });
        DimPanelFragment.showPanel(SnsHomeActivity.this, dialog);
    }

    /**
     * Queues the package download with the system DownloadManager, over Wi-Fi only and not while
     * roaming, and stores the returned id in AppUpgradeInfo.
     */
    protected void doAppDownload(String path, String version) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Creates the download folder under external storage if it is missing; mkdir creates only
        // the last path level.
        File dir = new File(Environment.getExternalStorageDirectory() + "/download/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        Uri resource = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        // 通知栏样式
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // The file name is the app name, "_V" and the version name, with no extension; for name N
        // and version v it is "N_Vv". The download goes into the public download directory.
        String fileName = getString(R.string.app_name) + "_V" + version;
        request.setDestinationInExternalPublicDir("download", fileName);
        request.setTitle(fileName);
        long id = downloadManager.enqueue(request);
        AppUpgradeInfo.getInstance().setDownloadId(id);
    }

    /**
     * Deletes a file or a directory tree depth-first, removing the children before their directory
     * because File.delete does not remove a non-empty directory. A path that is neither a file nor
     * a directory, such as one that does not exist, is left alone. The results of the individual
     * deletes are ignored.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Compares the engine resource version saved in default preferences with the manifest
     * meta-data veengine_version. When the manifest value is higher, it deletes the engine
     * directory, unpacks the bundled resources and only then saves the new version, so if
     * unpacking throws, the next launch tries again.
     */
    class UnZipTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        int veVersion;
        private SharedPreferences pref;

        public UnZipTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 保存veengine资源时的版本号，如果小于manifest配置文件里的版本号则需要重新解压资源
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing preference reads as 0. With manifest version 3 and nothing stored, 3 > 0
            // sets the update flag and veVersion becomes 3.
            veVersion = pref.getInt("veengine_version", 0);
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data key reads as 0.
                int version = appInfo.metaData.getInt("veengine_version");
                if (version > veVersion) {
                    isVeengineUpdate = true;
                    veVersion = version;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (isVeengineUpdate) {
                try {
                    delete(new File(Constant.VEENGINE_DIR));
                    Utility.unZipVeengineResource(context);
                    // Reached only when unpacking did not throw; commit writes synchronously,
                    // which is done here on the background thread.
                    pref.edit().putInt("veengine_version", veVersion).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Handles the authorization result for request code 101. On success it logs the code and state
     * and posts a XiaomiLoginEvent, which this activity's onEvent handles to log in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("XiaomiLoginActivity", "onActivityResult...");
        if (resultCode == AuthorizeActivity.RESULT_SUCCESS && requestCode == 101) {
            Bundle bundle = data.getExtras();
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                String code = bundle.getString("code");
                String state = bundle.getString("state");
                Log.d("login", "code=" + code + ",state=" + state);
                EventBus.getDefault().post(new XiaomiLoginEvent(code));
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                String error = bundle.getString("error");
                String errorDescription = bundle.getString("error_description");
                Log.d("login", "error=" + error + ",errorDescription=" + errorDescription);
            }
        }
    }

    /**
     * When the gallery service connects, the app-wide cloud flag is set and a cloud sync starts.
     * An exception from binding is printed and the flag is left unchanged.
     */
    private void bindGalleryService() {
        GallerySdk.OnBindServiceListener bindListener = new GallerySdk.OnBindServiceListener() {

            @Override
            public void onServiceConnected() {
                Log.d("GallerySdk", "onServiceConnected");
                CameraApplication.isSupportCloud = true;
                CloudUtil.doSync(SnsHomeActivity.this);
            }

            @Override
            public void onServiceDisconnected() {
                Log.d("GallerySdk", "onServiceDisconnected");
            }
        };
        try {
            GallerySdk.getInstance().bindService(this, bindListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy to match the bind made in onCreate.
     */
    private void unbindGalleryService() {
        GallerySdk.getInstance().unBindService();
    }
}
