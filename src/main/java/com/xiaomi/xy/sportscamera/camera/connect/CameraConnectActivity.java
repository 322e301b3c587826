/*
 * Runs the screen that finds a camera's Wi-Fi network and joins it. The screen has a device-choice
 * pager, a list of scanned networks and a progress circle that shows connecting, success or
 * failure. Opening the screen or pressing connect first switches off the phone hotspot if it is
 * on, then builds a WifiConnectController, which either starts a session on a camera network the
 * phone has already joined or scans for one; the controller answers through the ConnectListener
 * callbacks implemented here. The flags scanning and connectingWifi are shared by the click
 * handlers and those callbacks, and they decide which view shows and whether new scan results
 * still reach the list. A one-second ticker fills the circle and reports a timeout after 30 ticks;
 * on success, settings are synced and reported and the screen finishes with RESULT_OK one second
 * later.
 */
package com.xiaomi.xy.sportscamera.camera.connect;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.CameraHelpActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.adapter.SimpleListAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.net.UrlConfig;
import com.dorvania.z13.connect.ConnectHelper;
import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.util.HolidayUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.ConnectCircleBar;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.Setting;
import com.xiaomi.xy.sportscamera.camera.upgrade.FirmwareDownloadActivity;
import com.xiaomi.xy.sportscamera.camera.widget.ConnectOptView;
import com.syvolin.camera.controller.WifiConnectController;
import com.syvolin.camera.data.ConnectHistory;
import com.alvanex.devicedao.SportsCamera;
import com.syvolin.camera.event.SocketDisconnectEvent;
import com.syvolin.camera.module.CameraSettingModule;
import com.syvolin.camera.module.VersionModule;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Constant;
import com.priberex.common.util.LogUtil;
import com.priberex.common.util.PreferenceUtil;
import com.priberex.common.util.ScreenUtil;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;
import com.dorvania.z13.videoClip.VideoEditImpl;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the screen and as the controller's listener. Several callbacks wrap their view
 * changes in runOnUiThread, which runs the block at once when the caller is already on the UI
 * thread and posts it otherwise.
 */
public class CameraConnectActivity extends BaseActivity implements AdapterView.OnItemClickListener, WifiConnectController.ConnectListener {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.camera_connect_yi_logo)
    ImageView mYILogo;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.cbConnect)
    ConnectCircleBar cbConnect;
    @BindView(R.id.pbConnect)
    ProgressBar pbConnect;
    @BindView(R.id.lvCameraList)
    ListView mListView;
    @BindView(R.id.tvSearchTimeout)
    TextView tvSearchTimeout;
    @BindView(R.id.rlCircle)
    RelativeLayout rlCircle;
    @BindView(R.id.rlList)
    RelativeLayout rlList;
    @BindView(R.id.ivCircle)
    ImageView ivCircle;
    @BindView(R.id.tvCircle)
    TextView tvCircle;
    @BindView(R.id.coverCircle)
    View coverCircle;

    /**
     * Container of the device-choice pager. showDeviceChoice fades it in, and updateSearchState or
     * showConnectingWifi hide it when a search or connection starts.
     */
    @BindView(R.id.llChoiceDevece)
    LinearLayout llChoiceDevece;

    /**
     * Created on the first scan callback that has more than one result, so it stays null until
     * then; onConnectClick checks for null before clearing it.
     */
    private WifiListAdapter wifiListAdapter;
    /**
     * Kept so that showWifiPasswordDialog can tell whether a password dialog is already on screen
     * and does not stack a second one.
     */
    private InputWifiPasswordFragment wifiPasswordFragment;

    /**
     * A new controller is built by each startWifiConnection call. After a success it is stopped
     * and set to null, so later stopConnection and cancel calls do nothing.
     */
    private WifiConnectController connectManager;
    /**
     * Camera built in onItemClick for a network that is not saved on the phone, then handed to
     * connectManager.connect.
     */
    private SportsCamera pendingDevice;

    /**
     * True from the moment a network is picked, a session starts or the controller reports
     * onConnectingWifi, until success or any failure path clears it. While it is true,
     * onScanResults ignores new lists and showConnectingProgress may switch to the circle.
     */
    private boolean connectingWifi = false;

    /**
     * True while a search started by onConnectClick is running. In that state the connect button
     * and the back key stop the search and go back to device choice instead of starting a search
     * or leaving.
     */
    private boolean scanning = false;

    /**
     * Starts at 0 for each activity instance and goes up by one on each success; the new value is
     * stored in ConnectHistory under the camera's MAC address.
     */
    int connectCount = 0;
    /**
     * Used to post searchTicker and the delayed finish after success; every pending ticker is
     * removed through this same handler.
     */
    private Handler handler = new Handler();
    /**
     * Root of the first pager page, inflated in initDevicePager.
     */
    private View chooseDeviceView;
    /**
     * Views of the first device card: the card, its options icon, its options menu, the shape
     * behind the menu and the menu's tutorial, FAQ and upgrade entries. onWindowFocusChanged sizes
     * them.
     */
    private LinearLayout deviceZ13Layout;
    private ImageView deviceZ13OptIcon;
    private RelativeLayout deviceZ13Menu;
    private ConnectOptView deviceZ13OptView;
    private LinearLayout deviceZ13MenuItem;
    private TextView deviceZ13Tutorial;
    private TextView deviceZ13Faq;
    private TextView deviceZ13Upgrade;


    /**
     * The same set of views for the second device card, sized with the same values as the first.
     */
    private LinearLayout device4kLayout;
    private ImageView device4kOptIcon;
    private RelativeLayout device4kMenu;
    private ConnectOptView device4kOptView;
    private LinearLayout device4kMenuItem;
    private TextView device4kTutorial;
    private TextView device4kFaq;
    private TextView device4kUpgrade;
    /**
     * Third card, which opens only the help screen with tutorial index 2.
     */
    private LinearLayout deviceBlueLayout;



    /**
     * Second pager page, holding the photo and video capture entries.
     */
    private View photoVideoView;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    /**
     * viewpager pageview
     */
    private List<View> pageViews= new ArrayList<View>();

    /**
     * Fades a view between transparent and opaque over 150 ms and sets its final visibility only
     * when the animation ends. Unlike fadeView it attaches the animation with setAnimation, so the
     * animation runs on the view's next draw and does not start at once.
     */
    private void fadeViewWithAnimation(final View view, final boolean visible) {
        AlphaAnimation animation = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
        // Fill-after holds the end alpha until the listener clears the animation, so the view does
        // not flash back to full alpha before its visibility changes.
        animation.setFillAfter(true);
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removing the animation drops the held alpha, so the visibility set next is what
                // the user sees.
                view.clearAnimation();
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setAnimation(animation);
    }

    /**
     * Asks for the camera's password in a dialog titled with its SSID. Once a password is entered
     * it is stored on the device, a new connect attempt starts and the connecting circle shows.
     * Cancelling goes to the error path with code -1100, which shows the session-failed text and
     * the Wi-Fi settings link.
     */
    private void showWifiPasswordDialog(final SportsCamera device) {
        Bundle bundle = new Bundle();
        bundle.putString("title", device.getSsid());
        // Counts as not showing when the fragment was never made, when its dialog is not created
        // yet, or when the dialog is hidden; in any other case nothing happens.
        if (wifiPasswordFragment == null ||
                wifiPasswordFragment.getDialog() == null ||
                !wifiPasswordFragment.getDialog().isShowing()) {

            wifiPasswordFragment =
                    (InputWifiPasswordFragment) InputWifiPasswordFragment.instantiate(this,
                            InputWifiPasswordFragment.class.getName(), bundle);

            wifiPasswordFragment.setOnPasswordListener(new InputWifiPasswordFragment.OnPasswordListener() {
                @Override
                public void onPasswordEntered(DialogFragment fragment, String password) {
                    // The password is set on the device before connect, so the controller gets the
                    // typed value.
                    device.setPassword(password);
                    if (connectManager != null) {
                        connectManager.connect(device);
                    }
                    // Restarts the circle and its ticker even when connectManager is null.
                    showConnectingWifi();
                }

                @Override
                public void onCancelled(DialogFragment fragment) {
                    showConnectError(-1100);
                }
            });
            wifiPasswordFragment.showDialog(this);
        }
    }

    /**
     * Switches from the circle or the device choice to the search area, and the three flags choose
     * which of the list, the spinner and the timeout text appear. For example onConnectClick
     * passes true, true, false (list and spinner), and onScanTimeout passes false, false, true
     * (only the timeout text).
     */
    private void updateSearchState(final boolean showList, final boolean showProgress,
                                   final boolean showTimeOut) {
        rlCircle.setVisibility(View.GONE);
        // Fades out only when the pager is visible, so a hidden pager gets no animation.
        if (llChoiceDevece.getVisibility() == View.VISIBLE) {
            fadeViewWithAnimation(llChoiceDevece, false);
        }
        rlList.setVisibility(View.VISIBLE);
        mListView.setVisibility(showList ? View.VISIBLE : View.GONE);
        pbConnect.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        tvSearchTimeout.setVisibility(showTimeOut ? View.VISIBLE : View.GONE);
    }

    /**
     * Same fade as fadeViewWithAnimation, but it starts at once with startAnimation. When fading
     * in, the view is first made INVISIBLE so it is laid out before the animation runs, and
     * VISIBLE is set only when the animation ends.
     */
    private void fadeView(final View view, final boolean visible) {
        if (visible) {
            view.setVisibility(View.INVISIBLE);
        }
        AlphaAnimation animation = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
        animation.setFillAfter(true);
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.clearAnimation();
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Shows the failed state: failure icon, the reconnect text on the button, the dim cover, and
     * the given message, or the default session-failed string when the message is null or empty.
     * The progress is reset, so the ticker stops and the circle clears.
     */
    private void showConnectFailed(final String error) {
        titleBar.setMiddleTitle(R.string.camera_connect_connect_fail);
        resetSearchProgress();
        pbConnect.setVisibility(View.GONE);
        rlCircle.setVisibility(View.VISIBLE);
        tvConnect.setVisibility(View.VISIBLE);
        tvConnect.setText(R.string.reconnect);
        ivCircle.setVisibility(View.VISIBLE);
        ivCircle.setImageResource(R.drawable.ic_failure);
        coverCircle.setVisibility(View.VISIBLE);
        tvCircle.setText(TextUtils.isEmpty(error) ? getResources().getString(R.string.start_session_failed) : error);
        handler.removeCallbacks(searchTicker);
    }

    /**
     * Replaces the circle text with the message followed by a link, then rebuilds the spans so
     * that a tap opens the system Wi-Fi settings in green link text. Callers run it after
     * showConnectFailed, because it overwrites the text that showConnectFailed set.
     */
    private void showFailureWithWifiLink(final String error) {
        // the link opens the system Wi-Fi settings
        String newTextStr = error + "</br><br/>" + "<a href='lianjie'>" + getResources().getString(R.string.wifi_scan_faild_solution_6_0) + "</a>";
        tvCircle.setText(Html.fromHtml(newTextStr));
        // LinkMovementMethod makes the TextView pass taps to the spans; without it the
        // ClickableSpan would never fire.
        tvCircle.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tvCircle.getText();
        // If the displayed text is not Spannable, the rebuild is skipped and the link stays as
        // Html.fromHtml made it.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanText = (Spannable) tvCircle.getText();
            URLSpan[] spans = spanText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Removes every span copied from the text, the original URLSpan among them, so only
            // the spans added in the loop remain on the link range.
            ssb.clearSpans();
            for (final URLSpan span : spans) {
                ClickableSpan myClickable = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                };
                // The start and end are read from the original Spannable, and they match positions
                // in ssb because ssb holds the same characters.
                ssb.setSpan(myClickable, spanText.getSpanStart(span), spanText.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_green)), spanText.getSpanStart(span), spanText.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvCircle.setText(ssb);
        }
    }

    /**
     * Picks the seasonal or normal logo, hooks list taps and the title bar's back button, builds
     * the pager, then calls onConnectClick. Because onCreate marks the camera as not connected
     * just before this, a search always starts as soon as the screen opens.
     */
    private void initViews() {
        if (HolidayUtil.isChristmas()) {
            mYILogo.setImageResource(R.drawable.connect_yi_christmas);
        } else {
            mYILogo.setImageResource(R.drawable.connect_yi_normal);
        }
        mListView.setOnItemClickListener(this);
        initDevicePager();
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onMiddleClick() {

            }
        });
        onConnectClick();
    }

    /**
     * Runs once a second while connecting. Each run hides the list, adds one second and sets the
     * sweep to 12 degrees per second, so 30 seconds fill 360 degrees. It posts itself again until
     * 30 seconds, then reports onConnectTimeout(30000), which matches 30 ticks of 1000 ms.
     * showConnectingWifi starts it, and resetSearchProgress, showConnectSuccess and onDestroy
     * remove it.
     */
    private Runnable searchTicker = new Runnable() {
        @Override
        public void run() {
            rlList.setVisibility(View.GONE);
            ++searchSeconds;
            cbConnect.setSweepAngle(searchSeconds * 12);
            cbConnect.refresh();
            // Example: at 29 seconds the sweep is 348 degrees and another run is posted; at 30 it
            // reaches 360 and the timeout path runs instead.
            if (searchSeconds < 30) {
                handler.postDelayed(this, 1000);
            } else {
                onConnectTimeout(30000);
            }
        }
    };

    /**
     * Goes back to the device-choice pager; used when a search is stopped with the back key or the
     * connect button.
     */
    private void showDeviceChoice() {
        titleBar.setMiddleTitle(R.string.choose_your_device);
        if (llChoiceDevece.getVisibility() == View.GONE)
            fadeViewWithAnimation(llChoiceDevece, true);

        rlCircle.setVisibility(View.GONE);
        rlList.setVisibility(View.GONE);
    }

    /**
     * Switches to the connecting circle. resetSearchProgress runs before the ticker is posted, so
     * a repeated call restarts the count and does not leave two tickers pending.
     */
    private void showConnectingWifi() {
        titleBar.setMiddleTitle(R.string.camera_connect_connect_wifi);
        coverCircle.setVisibility(View.INVISIBLE);
        llChoiceDevece.setVisibility(View.GONE);
        rlList.setVisibility(View.GONE);
        tvConnect.setVisibility(View.INVISIBLE);
        resetSearchProgress();
        handler.postDelayed(searchTicker, 1000);
        rlCircle.setVisibility(View.VISIBLE);
        ivCircle.setVisibility(View.GONE);
        tvCircle.setText(R.string.camera_connecting);
    }

    /**
     * Seconds counted by searchTicker since the last reset; it drives the sweep angle and the
     * 30-second limit.
     */
    private int searchSeconds = 0;

    /**
     * Also removes a pending ticker, so the count cannot keep rising after a reset.
     */
    private void resetSearchProgress() {
        searchSeconds = 0;
        cbConnect.reset();
        handler.removeCallbacks(searchTicker);
    }

    /**
     * Stops the ticker and draws the full 360-degree circle with the success icon; the screen
     * finishes later from onConnectSucceeded.
     */
    private void showConnectSuccess() {
        titleBar.setMiddleTitle(R.string.camera_connect_connect_success);
        pbConnect.setVisibility(View.GONE);
        rlCircle.setVisibility(View.VISIBLE);
        tvConnect.setVisibility(View.INVISIBLE);
        ivCircle.setVisibility(View.VISIBLE);
        ivCircle.setImageResource(R.drawable.ic_success);
        coverCircle.setVisibility(View.INVISIBLE);
        searchSeconds = 0;
        handler.removeCallbacks(searchTicker);
        cbConnect.setSweepAngle(360);
        cbConnect.refresh();
        tvCircle.setText(R.string.camera_connect_success);
    }

    /**
     * Inflates both pager pages and attaches the one shared click listener to every tappable view.
     * It links ViewPager and TabLayout in both directions, then restores the tab saved under
     * connect_choice_device_tab, which defaults to 0.
     */
    private void initDevicePager() {
        chooseDeviceView = LayoutInflater.from(this).inflate(R.layout.activity_camera_connect_choose_devece_layout, null);
        deviceZ13Layout = (LinearLayout) chooseDeviceView.findViewById(R.id.llDevice_Z13);
        deviceZ13Layout.setOnClickListener(deviceClickListener);
        deviceZ13OptIcon = (ImageView) chooseDeviceView.findViewById(R.id.ivDeviceOpt_1);
        deviceZ13OptIcon.setOnClickListener(deviceClickListener);
        deviceZ13Menu = (RelativeLayout) chooseDeviceView.findViewById(R.id.llDevice_1_Menu);
        deviceZ13OptView = (ConnectOptView) chooseDeviceView.findViewById(R.id.llDevice_1_Menu_Opt_View);
        deviceZ13MenuItem = (LinearLayout) chooseDeviceView.findViewById(R.id.llDevice_1_Menu_Item);
        deviceZ13Tutorial = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceTutorial_1);
        deviceZ13Tutorial.setOnClickListener(deviceClickListener);
        deviceZ13Faq = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceFaq_1);
        deviceZ13Faq.setOnClickListener(deviceClickListener);
        deviceZ13Upgrade = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceUpgrade_1);
        deviceZ13Upgrade.setOnClickListener(deviceClickListener);

        device4kLayout = (LinearLayout) chooseDeviceView.findViewById(R.id.llDevice_4K);
        device4kLayout.setOnClickListener(deviceClickListener);
        device4kOptIcon = (ImageView) chooseDeviceView.findViewById(R.id.ivDeviceOpt_2);
        device4kOptIcon.setOnClickListener(deviceClickListener);
        device4kMenu = (RelativeLayout) chooseDeviceView.findViewById(R.id.llDevice_2_Menu);
        device4kOptView = (ConnectOptView) chooseDeviceView.findViewById(R.id.llDevice_2_Menu_Opt_View);
        device4kMenuItem = (LinearLayout) chooseDeviceView.findViewById(R.id.llDevice_2_Menu_Item);
        device4kTutorial = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceTutorial_2);
        device4kTutorial.setOnClickListener(deviceClickListener);
        device4kFaq = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceFaq_2);
        device4kFaq.setOnClickListener(deviceClickListener);
        device4kUpgrade = (TextView) chooseDeviceView.findViewById(R.id.tvDeviceUpgrade_2);
        device4kUpgrade.setOnClickListener(deviceClickListener);
        deviceBlueLayout = (LinearLayout) chooseDeviceView.findViewById(R.id.llDeviceBlue);
        deviceBlueLayout.setOnClickListener(deviceClickListener);


        photoVideoView = LayoutInflater.from(this).inflate(R.layout.activity_camera_connect_choose_devece_layout_2, null);
        photoLayout = (LinearLayout) photoVideoView.findViewById(R.id.llDevicePhoto);
        photoLayout.setOnClickListener(deviceClickListener);
        videoLayout = (LinearLayout) photoVideoView.findViewById(R.id.llDeviceVideo);
        videoLayout.setOnClickListener(deviceClickListener);
        pageViews.add(chooseDeviceView);
        pageViews.add(photoVideoView);

        // Swipes move the tab indicator and tab taps move the pager; both listeners are needed to
        // keep the two in step.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(view_pager));

        // Each page's View is also its key object, so isViewFromObject compares identity. The
        // views live in pageViews for the whole activity and are only added to or removed from the
        // container.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        view_pager.setAdapter(mPagerAdapter);
        // onBackPressed and the delayed finish after success store the current tab under this key.
        view_pager.setCurrentItem(PreferenceUtil.getInstance().getInt(
                "connect_choice_device_tab", 0));
    }

    /**
     * Paths are set just before the capture intent starts, so onActivityResult knows which file
     * the camera app wrote.
     */
    private String photoPath, videoPath;

    /**
     * Builds a file name from the current time in milliseconds, such as image_<millis>.jpg, under
     * Constant.MEDIA_PATH, removes any file already there and asks for a capture into it. If a
     * matching activity's package contains com.android.camera, the intent is aimed at it
     * explicitly; otherwise it stays implicit and the system chooses. The result comes back under
     * REQ_TAKE_PHOTO.
     */
    private void capturePhoto() {
        photoPath =  Constant.MEDIA_PATH + "image_" + System.currentTimeMillis() + ".jpg";
        File outImgFile = new File(photoPath);
        if (outImgFile.exists()) {
            outImgFile.delete();
        }

        Uri imageUri = Uri.fromFile(outImgFile);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        PackageManager packageManager = getPackageManager();
        // With flags 0 this returns every activity that matches the intent. An empty list skips
        // the loop and leaves the intent implicit.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo r : list) {
                ActivityInfo ra = r.activityInfo;
                LogUtil.log("package name " + ra.packageName);
                LogUtil.log("name = " + ra.name);
                LogUtil.log("target = " + ra.targetActivity);
                // The first match stops the search; later camera activities are only logged.
                if (ra.packageName.contains("com.android.camera")) {
                    intent.setClassName(ra.packageName, ra.name);
                    break;
                }
            }
        }

        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * Does the same as capturePhoto for video: a video_<millis>.mp4 path, ACTION_VIDEO_CAPTURE,
     * and the result under REQ_TAKE_VIDEO.
     */
    private void captureVideo() {
        videoPath =  Constant.MEDIA_PATH + "video_" + System.currentTimeMillis() + ".mp4";
        File outImgFile = new File(videoPath);
        if (outImgFile.exists()) {
            outImgFile.delete();
        }
        Uri imageUri = Uri.fromFile(outImgFile);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo r : list) {
                ActivityInfo ra = r.activityInfo;
                LogUtil.log("package name " + ra.packageName);
                LogUtil.log("name = " + ra.name);
                LogUtil.log("target = " + ra.targetActivity);
                if (ra.packageName.contains("com.android.camera")) {
                    intent.setClassName(ra.packageName, ra.name);
                    break;
                }
            }
        }
        startActivityForResult(intent, REQ_TAKE_VIDEO);
    }

    /**
     * The two request codes tell capture results apart in onActivityResult; they must differ from
     * each other and from REQUEST_CONNECT (112).
     */
    private static final int REQ_TAKE_PHOTO = 105;
    private static final int REQ_TAKE_VIDEO = 110;
    /**
     * One listener for every view on the choice pages, picked by view id. Card taps record a stat
     * and start a search, and option icons toggle their card's menu. Tutorial entries open the
     * help screen with index 0, 1 or 2. Upgrade entries open the firmware download only when the
     * stored model value matches that card, and show a toast otherwise.
     */
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llDevice_Z13:
                    StatisticHelper.onDeviceSelected(StatisticHelper.DeviceType.Z13);
                    onConnectClick();
                    break;
                case R.id.ivDeviceOpt_1:
                    // Toggle rule: a GONE menu fades in, and any other state, VISIBLE or the
                    // INVISIBLE set at the start of a fade-in, fades out.
                    if (deviceZ13Menu != null) {
                        if (deviceZ13Menu.getVisibility() == View.GONE)
                            fadeView(deviceZ13Menu, true);
                        else
                            fadeView(deviceZ13Menu, false);
                    }
                    break;
                case R.id.tvDeviceTutorial_1:
                    Intent intent = new Intent(CameraConnectActivity.this, CameraHelpActivity.class);
                    intent.putExtra("SWITCH_TUTORIAL_INDEX", 0);
                    // Started for a result under REQUEST_CONNECT, and onActivityResult ignores
                    // that result.
                    startActivityForResult(intent, REQUEST_CONNECT);
                    StatisticHelper.onTutorialOpened();
                    break;
                case R.id.tvDeviceFaq_1:
                case R.id.tvDeviceFaq_2:
                    openFaq();
                    break;
                case R.id.tvDeviceUpgrade_1:
                   // The first card accepts only one model value and the second card accepts
                   // either of two, so a device that has never reported a model always gets the
                   // toast.
                   String deviceType1 = Setting.getInstance().get("model");
                    if ("Z13".equals(deviceType1)) {
                        Intent intent1 = new Intent(CameraConnectActivity.this, FirmwareDownloadActivity.class);
                        startActivity(intent1);
                    } else  {
                        showToast(R.string.album_cannot_switch_tip);
                    }
                    break;
                case R.id.llDevice_4K:
                    StatisticHelper.onDeviceSelected(StatisticHelper.DeviceType.Z16);
                    onConnectClick();
                    break;
                case R.id.ivDeviceOpt_2:
                    if (device4kMenu != null) {
                        if (device4kMenu.getVisibility() == View.GONE)
                            fadeView(device4kMenu, true);
                        else
                            fadeView(device4kMenu, false);
                    }
                    break;
                case R.id.tvDeviceTutorial_2:
                    Intent intent2 = new Intent(CameraConnectActivity.this, CameraHelpActivity.class);
                    intent2.putExtra("SWITCH_TUTORIAL_INDEX", 1);
                    startActivityForResult(intent2, REQUEST_CONNECT);
                    StatisticHelper.onTutorialOpened();
                    break;
                case R.id.tvDeviceUpgrade_2:
                    String deviceType2 = Setting.getInstance().get("model");
                    if ("Z16".equals(deviceType2) || "Z18".equals(deviceType2)) {
                        Intent intent3 = new Intent(CameraConnectActivity.this, FirmwareDownloadActivity.class);
                        startActivity(intent3);
                    } else  {
                        showToast(R.string.album_cannot_switch_tip);
                    }
                    break;
                case R.id.llDeviceBlue:
                    Intent intent4 = new Intent(CameraConnectActivity.this, CameraHelpActivity.class);
                    intent4.putExtra("SWITCH_TUTORIAL_INDEX", 2);
                    startActivityForResult(intent4, REQUEST_CONNECT);
                    StatisticHelper.onTutorialOpened();
                    StatisticHelper.onDeviceSelected(StatisticHelper.DeviceType.BLUETOOTH);
                    break;
                case R.id.llDevicePhoto:
                    capturePhoto();
                    break;
                case R.id.llDeviceVideo:
                    captureVideo();
                    break;
            }
        }
    };

    /**
     * A successful photo capture opens the editor on photoPath. A successful video capture wraps
     * videoPath in a LocalMediaInfo and opens the clip screen with an editor built from that path.
     * Cancelled captures and REQUEST_CONNECT results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT:
                break;
            case REQ_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    EditLauncher.startEditWithTagsNoEffect(this, photoPath, null, true, false, null);
                }
                break;
            case REQ_TAKE_VIDEO:
                if (resultCode == RESULT_OK) {
                    LocalMediaInfo mediaInfo = new LocalMediaInfo();
                    mediaInfo.filePath = videoPath;
                    LogUtil.logTag("CameraConnectActivity", " name : " + new File(mediaInfo.filePath).getName(), new Object[0]);
                    Intent clip_intent = new Intent(this, VideoClipActivity.class);
                    // The clip screen reads its VideoEditManager under videoManagerKey.
                    clip_intent.putExtra(IntentExtras.videoManagerKey, VideoEditImpl.createEditor(
                            CameraApplication.getAppContext(), VideoEditImpl.buildClipModel(mediaInfo.filePath), null));
                    startActivity(clip_intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * While a search is running, back stops it and shows the device choice instead of leaving.
     * Otherwise it saves the current tab, sets result code 1000 and finishes.
     */
    @Override
    public void onBackPressed() {
        if (scanning) {
            LogUtil.log("searching camera");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    showDeviceChoice();
                }
            });
            // Stops the controller but keeps the reference; a later onConnectClick builds a new
            // one.
            stopConnection();
        } else {
            PreferenceUtil.getInstance().putInt(
                    "connect_choice_device_tab", view_pager.getCurrentItem());
            setResult(1000);
            finish();
        }
    }

    /**
     * Does nothing once a camera is connected. When no search is running it sets scanning, shows
     * the list and spinner, clears old results and starts the connection. If the hotspot was on
     * and switching it off succeeded, hotspotReceiver starts the connection later instead. When a
     * search is running it stops the search and returns to the device choice. A stat records each
     * click.
     */
    @OnClick(R.id.tvConnect)
    void onConnectClick() {
        if (!CameraApplication.isCameraConnected()) {
            if (!scanning) {
                scanning = true;
                LogUtil.log("startScanAndConn");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetSearchProgress();
                        updateSearchState(true, true, false);
                        tvConnect.setText(R.string.stop_scan);
                        titleBar.setMiddleTitle(R.string.camera_connect_searching_wifi);
                    }
                });

                if (wifiListAdapter != null) {
                    wifiListAdapter.clearResults();
                }

                // disableHotspot returns false when the hotspot was off as well as when switching
                // it off failed, so the usual path connects at once.
                if (!disableHotspot()){
                    startWifiConnection();
                }
            } else {
                LogUtil.log("searching camera");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        showDeviceChoice();
                    }
                });
                stopConnection();
            }
            if (tvConnect.getText().equals(getResources().getString(R.string.reconnect))) {
                StatisticHelper.onReconnectClicked();
            } else {
                StatisticHelper.onConnectClicked();
            }
        }
    }

    /**
     * Request code for the help screens; their result is ignored.
     */
    private static final int REQUEST_CONNECT = 112;

    /**
     * The camera is marked not connected before initViews, because onConnectClick, reached from
     * initViews, searches only when no camera is connected. Registering with EventBus lets onEvent
     * receive socket disconnects; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connect);
        CameraApplication.setCameraConnected(false);
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the ConnectHelper listener only when no camera is connected, so a connection made
     * here keeps its listener after the screen finishes. It then stops the controller and the
     * ticker and leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!CameraApplication.isCameraConnected()) {
            ConnectHelper.setListener((ConnectHelper.Listener) null);
        }
        stopConnection();
        handler.removeCallbacks(searchTicker);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each SocketDisconnectEvent because of the onEvent method name. It
     * records a socket failure stat and tells the controller, passing false.
     */
    public void onEvent(SocketDisconnectEvent disconnectEvent) {
        UploadStatsManager.uploadEvent("connection",
                    "connect_result", "connect_failed_socket");
        if (connectManager != null) {
            connectManager.onSocketDisconnected(false);
        }
    }

    /**
     * The user picked a network. connectingWifi stops later scans from replacing the list, and
     * clearing scanning makes the back key finish the screen instead of returning to the device
     * choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        connectingWifi = true;
        scanning = false;
        // The item at that row is one of the ScanResults that onScanResults handed to the adapter.
        final ScanResult result = (ScanResult) wifiListAdapter.getItem(position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectingWifi();
                if (connectManager != null) {
                    // Networks already saved on the phone are joined with their stored
                    // configuration. Any other network is wrapped in a new SportsCamera with a
                    // fixed password, and the result goes through connectManager's callbacks.
                    if (connectManager.isSavedNetwork(result)) {
                        connectManager.connectSavedNetwork(result);
                    } else {
                        String ssid = result.SSID;
                        String bssid = result.BSSID;
                        pendingDevice = new SportsCamera(
                                bssid, ssid, "1234567890");
                        connectManager.connect(pendingDevice);
                    }
                }
            }
        });
    }

    /**
     * Holds its own list of scan results. Each row shows the SSID, plus a match icon when the
     * network is saved on the phone.
     */
    private class WifiListAdapter extends SimpleListAdapter {
        private List<ScanResult> scanResults = new ArrayList<ScanResult>();

        public WifiListAdapter() {
            super(R.layout.widget_camera_wifi_item);
        }

        public void clearResults() {
            scanResults.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents without notifying. onScanResults calls notifyDataSetChanged
         * itself, and on first use setAdapter makes the list read the data.
         */
        private void setResults(List<ScanResult> results) {
            scanResults.clear();
            scanResults.addAll(results);
        }

        @Override
        public int getCount() {
            return scanResults.size();
        }

        @Override
        public Object getItem(int position) {
            return scanResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate layoutId and keep their holder in the view tag; recycled rows take
            // the holder back from the tag.
            ViewHolder holder = null;
            ScanResult result = scanResults.get(position);
            if (convertView == null) {
                convertView = View.inflate(CameraConnectActivity.this, layoutId, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.getTextView(R.id.tvWifiName).setText(result.SSID);
            ImageView mImageView = holder.getImageView(R.id.ivMatch);
            // Visibility is set in both branches, so a recycled row never keeps the previous row's
            // icon.
            if (connectManager != null && connectManager.isSavedNetwork(result)) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }
            return holder.getRootView();
        }

    }

    /**
     * Opens the FAQ page in the in-app web view with a localized title, then records a stat.
     */
    public void openFaq() {
        LogUtil.log("start faq");
        Intent intent2 = new Intent(CameraConnectActivity.this, SnsWebViewActivity.class);
        intent2.putExtra("title", CameraConnectActivity.this.getString(R.string.setting_common_problem));
        intent2.putExtra("url", UrlConfig.getFaqUrl());
        startActivity(intent2);
        StatisticHelper.reportEvent("setting_faq");
    }

    /**
     * Shows the list only while no connection attempt is under way and the scan has more than one
     * result. For example three results replace the list and hide the spinner, while zero or one
     * result changes nothing, so the spinner keeps turning.
     */
    @Override
    public void onScanResults(List<ScanResult> results) {
        if (!connectingWifi) {
            if (results.size() > 1) {
                if (!connectingWifi) {
                    rlList.setVisibility(View.VISIBLE);
                    titleBar.setMiddleTitle(R.string.camera_connect_choose_wifi);
                    pbConnect.setVisibility(View.GONE);
                    if (wifiListAdapter == null) {
                        wifiListAdapter = new WifiListAdapter();
                        wifiListAdapter.setResults(results);
                        mListView.setAdapter(wifiListAdapter);
                    } else {
                        wifiListAdapter.setResults(results);
                        wifiListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Only sets the flag. From here on scan lists are ignored, and showConnectingProgress may
     * switch to the circle.
     */
    @Override
    public void onConnectingWifi() {
        connectingWifi = true;
    }

    /**
     * Switches to the connecting circle only when the circle is not on screen yet and a connection
     * is under way. A repeat call therefore does not reset the ticker count of an attempt already
     * shown.
     */
    @Override
    public void showConnectingProgress() {
        if (rlCircle.getVisibility() != View.VISIBLE) {
            if (connectingWifi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnectingWifi();
                    }
                });
            }
        }
    }

    /**
     * Clears several stored values, marks the app connected with a fresh session, and stores the
     * camera's software and hardware versions under its serial number. It then releases the
     * controller, records the connect count, and syncs and reports settings on a background
     * thread. It shows success, finishes with RESULT_OK after 1000 ms, and uploads timing,
     * firmware and model stats.
     */
    @Override
    public void onConnectSucceeded(SportsCamera device, long duration) {
        PreferenceUtil.getInstance().putBoolean("already_remind_upgrade", false);
        PreferenceUtil.getInstance().putInt("current_operation_model", -1);
        PreferenceUtil.getInstance().putString("video_photo_path", "");
        PreferenceUtil.getInstance().putBoolean("already_init_time", false);
        connectingWifi = false;
        CameraApplication.setCameraConnected(true);
        CameraApplication.resetCameraState();
        CameraApplication.setSessionActive(true);
        VersionModule.setVersions(Setting.getInstance().get("sw_version"), Setting.getInstance().get("hw_version"));
        FirmwareManager cameraHelper = FirmwareManager.getInstance();
        String serialNumber = Setting.getInstance().get("serial_number");
        cameraHelper.setCameraFirmwareVersion(serialNumber, Setting.getInstance().get("sw_version"));
        cameraHelper.setCameraHardwareVersion(serialNumber, Setting.getInstance().get("hw_version"));
        LogUtil.logTag("debug_switch_fragment",
                "invalidateOptionsMenu when connect succeeded", new Object[]{});
        // Stopped and set to null, so the stopConnection and cancel calls in onDestroy and the
        // error paths skip it.
        if (connectManager != null) {
            connectManager.stop();
            connectManager = null;
        }
        // The count is recorded only when the controller passed a device, because the MAC address
        // comes from it.
        ++connectCount;
        if (device != null) {
            ConnectHistory.getInstance().setConnectCount(device.getMacAdress(), connectCount);
        }
        // Runs syncSettings off the UI thread, then reports every setting except the nine keys
        // listed, using the reporter for the camera's model.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraSettingModule.syncSettings();
                Map<String, String> map = Setting.getInstance().getAll();
                if (!map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        LogUtil.logTag("debug", "----------------------------- value = " + value, new Object[]{});
                        if (!("wifi_ssid".equals(key) || "wifi_password".equals(key) || "app_status".equals(key) ||
                                "camera_clock".equals(key) || "sta_connect_password".equals(key) || "sta_ssid".equals(key) ||
                                "sta_password".equals(key) || "sta_ip".equals(key) || "buzzer_ring".equals(key))) {
                            if ("serial_number".equals(key)) {
                                // Keeps all but the last seven characters: a 20-character serial
                                // is reported as its first 13.
                                value = value.substring(0, value.length() - 7);
                            }
                            // Settings are reported for two models; for the third, and for any
                            // other model value, nothing is sent.
                            if ("Z13".equals(Setting.getInstance().get("model")))
                                StatisticHelper.reportZ13Setting(key, value);
                            else if ("Z16".equals(Setting.getInstance().get("model")))
                                StatisticHelper.reportZ16Setting(key, value);
                            else if ("Z18".equals(Setting.getInstance().get("model"))) {
                                // Z18 settings are not reported
                            }
                        }
                    }
                }
            }
        }).start();
        LogUtil.logTag("debug_preview", "connectionSucess()", new Object[]{});
        showConnectSuccess();
        // The one-second delay leaves the success circle on screen. The tab is saved before
        // finishing so the next visit opens on the same page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceUtil.getInstance().putInt("connect_choice_device_tab",
                        view_pager.getCurrentItem());
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);

        UploadStatsManager.uploadTime("connection",
                "connect_succeeded", duration);
        UploadStatsManager.uploadEvent("connection", "connect_result", "connect_succeeded");

        UploadStatsManager.uploadEvent("firmware",
                "firmware_version", Setting.getInstance().get("sw_version"));
        // A model stat is sent for two model values only.
        if ("Z13".equals(Setting.getInstance().get("model")))
            StatisticHelper.reportCameraModel("Camera_Mode_Z13");
        else if ("Z16".equals(Setting.getInstance().get("model")))
            StatisticHelper.reportCameraModel("Camera_Mode_Z16");
    }

    /**
     * Cancels the failed attempt and clears the ConnectHelper listener. With a known device it
     * asks for the password again and stops the ticker. Without one it restarts a search; scanning
     * is cleared first because onConnectClick with scanning set would stop instead of start.
     */
    @Override
    public void onAuthFailed(SportsCamera device, long duration) {
        CameraApplication.setCameraConnected(false);
        ConnectHelper.setListener((ConnectHelper.Listener) null);
        connectingWifi = false;
        pbConnect.setVisibility(View.GONE);
        if (connectManager != null) {
            connectManager.cancel();
        }

        if (device != null) {
            showWifiPasswordDialog(device);
            resetSearchProgress();
        } else {
            scanning = false;
            onConnectClick();
        }

        UploadStatsManager.uploadTime("connection",
                "connect_failed_auth", duration);
        UploadStatsManager.uploadEvent("connection", "connect_result", "connect_failed_auth");
    }

    /**
     * Clears both flags, marks the camera not connected, and shows a failure message picked from
     * the code. -21 and -1102 get their own strings, -1100 and -1101 get the session-failed text
     * plus the Wi-Fi settings link, and any other code gets the general solution text. The
     * controller is then stopped and cancelled.
     */
    public void showConnectError(final int errorCode) {
        CameraApplication.setCameraConnected(false);
        scanning = false;
        connectingWifi = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorString = getString(R.string.cant_start_session_failed_solution);
                if (errorCode == -21) {
                    errorString = getString(R.string.start_session_failed_in_systemBusy);
                } else if (errorCode == -1102) {
                    errorString = getString(R.string.camera_album_operation_ing);
                } else if (errorCode == -1100 || errorCode == -1101) {
                    errorString = getString(R.string.start_session_failed);
                }

                showConnectFailed(errorString);
                // The link is added after showConnectFailed because it overwrites the text that
                // call just set.
                if (errorCode == -1101 || errorCode == -1100) {
                    showFailureWithWifiLink(getString(R.string.start_session_failed));
                }
            }
        });


        stopConnection();
        if (connectManager != null) {
            connectManager.cancel();
        }
    }

    /**
     * Shows the error for the code, then records time and result stats.
     */
    @Override
    public void onAddWifiFailed(int errorCode, long duration) {
        showConnectError(errorCode);
        UploadStatsManager.uploadTime("connection",
                "connect_failed_add_wifi", duration);
        UploadStatsManager.uploadEvent("connection", "connect_result", "connect_failed_add_wifi");
    }

    /**
     * The error view shows either way; stats are sent only when connectSocket is true.
     */
    @Override
    public void onSessionFailed(boolean connectSocket, int errorCode, long duration) {
        showConnectError(errorCode);
        if (connectSocket) {
            UploadStatsManager.uploadTime("connection",
                    "connect_failed_session", duration);
            UploadStatsManager.uploadEvent("connection", "connect_result", "connect_failed_session");
        }
    }

    /**
     * Called by the controller and by searchTicker after 30 seconds with 30000. It clears the
     * flags, cancels the controller and shows the timeout text with the Wi-Fi settings link.
     */
    @Override
    public void onConnectTimeout(long duration) {
        CameraApplication.setCameraConnected(false);
        scanning = false;
        connectingWifi = false;
        if (connectManager != null) {
            connectManager.cancel();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showConnectFailed(getResources()
                        .getString(R.string.start_session_timeout));
                showFailureWithWifiLink(getString(R.string.start_session_timeout));
            }
        });

        UploadStatsManager.uploadTime("connection",
                "connect_failed_timeout", duration);
        UploadStatsManager.uploadEvent("connection", "connect_result", "connect_failed_timeout");

    }

    /**
     * Hides the list and spinner and shows the timeout text. scanning is left as it was, so the
     * next connect tap or back press stops the search first.
     */
    @Override
    public void onScanTimeout(long timeout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleBar.setMiddleTitle(R.string.camera_connect_search_timeout);
                updateSearchState(false, false, true);
            }
        });

        UploadStatsManager.uploadTime("connection",
                "scan_camera_time_out", timeout);
        UploadStatsManager.uploadEvent("connection", "scan_result", "scan_camera_time_out");

    }

    /**
     * Only records how long the scan took, how many cameras it found, and the found result.
     */
    @Override
    public void onScanFound(long time, int count) {
        UploadStatsManager.uploadTime("connection", "scan_camera_used_time", time);
        UploadStatsManager.uploadCount("connection", "scan_camera_found_account", count);
        UploadStatsManager.uploadEvent("connection", "scan_result", "scan_found");
    }

    /**
     * Only records how long joining the camera network took.
     */
    @Override
    public void onCameraWifiConnected(long duration) {
        UploadStatsManager.uploadTime("connection",
                "connect_camera_wifi", duration);
    }

    /**
     * Each time the window gains focus, the menus are sized from the screen width and the first
     * card's height. A menu overlaps its card by 30 px through a negative top margin, and its
     * entry row is 30 px shorter. Each entry is width / 3 * 2 / 3 wide in integer math: a 1080 px
     * screen gives 360, then 720, then 240. The menu of the card that matches the stored model
     * then fades in, or both menus when the model matches neither card.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int width = ScreenUtil.getScreenWidth(this);
            int height = deviceZ13Layout.getHeight();

            int[] location = new int[2];
            deviceZ13OptIcon.getLocationInWindow(location);
            int optIconCenterX = location[0] + deviceZ13OptIcon.getWidth() / 2;
            int menuHeight = height - 30;
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(width, height);
            viewParams.topMargin = -30;
            deviceZ13Menu.setLayoutParams(viewParams);
            device4kMenu.setLayoutParams(viewParams);

            RelativeLayout.LayoutParams optViewParams = new RelativeLayout.LayoutParams(width, height);
            deviceZ13OptView.setLayoutParams(optViewParams);
            // Both pointer shapes use the center x of the first card's options icon, measured in
            // window coordinates.
            deviceZ13OptView.updateLayout(width, height, optIconCenterX);
            device4kOptView.setLayoutParams(optViewParams);
            device4kOptView.updateLayout(width, height, optIconCenterX);

            RelativeLayout.LayoutParams menuItemParams = new RelativeLayout.LayoutParams(width, menuHeight);
            menuItemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            deviceZ13MenuItem.setLayoutParams(menuItemParams);
            device4kMenuItem.setLayoutParams(menuItemParams);

            int itemWidth = width / 3 * 2 / 3;
            LinearLayout.LayoutParams tutorialParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            deviceZ13Tutorial.setLayoutParams(tutorialParams);
            LinearLayout.LayoutParams faqParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            deviceZ13Faq.setLayoutParams(faqParams);
            LinearLayout.LayoutParams upgradeParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            deviceZ13Upgrade.setLayoutParams(upgradeParams);
            LinearLayout.LayoutParams tutorialParams2 = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            device4kTutorial.setLayoutParams(tutorialParams2);
            LinearLayout.LayoutParams faqParams2 = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            device4kFaq.setLayoutParams(faqParams2);
            LinearLayout.LayoutParams upgradeParams2 = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            device4kUpgrade.setLayoutParams(upgradeParams2);

            LinearLayout.LayoutParams menuItemParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            photoLayout.setLayoutParams(menuItemParams2);
            videoLayout.setLayoutParams(menuItemParams2);


            // Each menu fades in only when it is GONE, so repeated focus changes do not restart
            // the fade.
            String deviceType = Setting.getInstance().get("model");
            if ("Z16".equals(deviceType) || "Z18".equals(deviceType)) {
                if (device4kMenu.getVisibility() == View.GONE)
                    fadeView(device4kMenu, true);
            } else if ("Z13".equals(deviceType)) {
                if (deviceZ13Menu.getVisibility() == View.GONE)
                    fadeView(deviceZ13Menu, true);
            } else {
                if (deviceZ13Menu.getVisibility() == View.GONE)
                    fadeView(deviceZ13Menu, true);
                if (device4kMenu.getVisibility() == View.GONE)
                    fadeView(device4kMenu, true);
            }
        }
    }

    /**
     * Prepares ConnectHelper, then builds a new controller with this activity as its listener. If
     * the phone is already on a camera network, a session starts at once and the circle shows;
     * otherwise a scan starts and its results arrive in onScanResults. Called from onConnectClick,
     * or from hotspotReceiver once the hotspot is off.
     */
    public void startWifiConnection() {
        ConnectHelper.prepare();
        connectManager = new WifiConnectController(this);
        connectManager.setListener(this);
        if (connectManager.isCameraWifiConnected()) {
            connectManager.startSession(false);
            connectingWifi = true;
            scanning = false;
            showConnectingProgress();
        } else {
            connectingWifi = false;
            connectManager.startScan();
        }
    }

    /**
     * Stops the current controller and keeps its reference.
     */
    public void stopConnection() {
        if (connectManager != null) {
            connectManager.stop();
        }
    }

    /**
     * Reads the hotspot state through the hidden isWifiApEnabled method by reflection. Any
     * failure, including a missing method, logs the stack trace and returns false.
     */
    public boolean isHotspotEnabled() {
        try {
            WifiManager wifimanager = (WifiManager) getSystemService("wifi");
            final Method method = wifimanager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the hotspot was reported on and the reflective call switching it off
     * succeeded. A true result tells onConnectClick not to start the connection itself and to
     * leave that to hotspotReceiver.
     */
    public boolean disableHotspot() {
        boolean success = false;
        if (isHotspotEnabled()) {
            // The receiver is registered before the switch-off call, so the state broadcast that
            // follows cannot be missed.
            registerReceiver(hotspotReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

            try {
                WifiManager wifimanager = (WifiManager) getSystemService("wifi");

                final Method getConfig = wifimanager.getClass().getMethod("getWifiApConfiguration");
                getConfig.setAccessible(true);
                // The current hotspot configuration is read and passed back with false, so only
                // the enabled state changes.
                WifiConfiguration config = (WifiConfiguration) getConfig.invoke(wifimanager);

                final Method setConfig = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                success = (Boolean) setConfig.invoke(wifimanager, config, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Unregistered when the switch-off failed, because onConnectClick then starts the
            // connection itself and the receiver must not start a second one.
            if (!success) {
                unregisterReceiver(hotspotReceiver);
            }
        }
        return success;
    }

    // starts the connection once the hotspot has been switched off
    private BroadcastReceiver hotspotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.logTag("debug", "------------------- action = " + action, new Object[]{});
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // Defaults to 0 when the broadcast carries no state.
                int state = intent.getIntExtra("wifi_state", 0);
                LogUtil.logTag("debug", "------------------- state = " + state, new Object[]{});
                // Only state 11 acts; any other state is ignored and the receiver stays
                // registered. Unregistering before starting the connection means it fires at most
                // once for each disableHotspot call.
                if (state == 11) {
                    unregisterReceiver(this);
                    startWifiConnection();
                }
            }

        }
    };
}
