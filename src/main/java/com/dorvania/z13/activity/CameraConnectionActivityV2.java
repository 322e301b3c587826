/*
 * Drives the camera search and connect screen. On first launch, a two-step guide runs before
 * scanning starts; otherwise CameraConnectionHelper starts scanning at once. The helper reports
 * results and state back through the listener methods: scanCamera fills the Wi-Fi list, and a tap
 * on an entry starts a connection. When a connection succeeds, the activity sets the app's
 * connected and session flags and opens the next screen. A failure or timeout opens the failure
 * screen instead, and a rejected password leads to the password dialog or a rescan. The FAQ button
 * restarts the guide, and whichone opens a help dialog.
 */
package com.dorvania.z13.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.album.CameraAlbumActivity;
import com.dorvania.z13.controller.CameraConnectionHelper;
import com.dorvania.z13.fragment.InputWifiPasswordFragment;
import com.dorvania.z13.module.MyAnimationListener;
import com.priberex.common.util.PreferenceUtil;
import com.dorvania.z13.util.WifiPreferenceUtil;
import com.alvanex.devicedao.SportsCamera;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.Animator;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class CameraConnectionActivityV2 extends BaseActivity implements
        CameraConnectionHelper.OnCameraConnectionListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * First password tried for a scanned network that isUserCamera does not recognise; a later tap
     * on the same SSID asks the user for a password instead.
     */
    public static final String DEFAULTPWD = "1234567890";
    /**
     * Help dialog opened from whichone, kept so onPause can dismiss it.
     */
    MyCameraDialog whichOneDialog;
    private TextView whichone;

    private CameraConnectionHelper mConnectionHelper;

    private ImageView ivSearchCamera;
    private AnimationDrawable mSearchAnimation;

    private View rlListView;
    private ListView mListView;
    private WifiAdapter mWifiAdapter;

    private TextView tvTitle;
    private TextView tvHeader;
    private TextView tvNotice;
    private TextView tvConnectionState;

    private View devider;
    private Button btnNext;
    private ImageButton btnBack;
    private ImageButton btnFAQ;

    /**
     * Guide step: 0 while SearchStepOne is shown, 1 after next() swaps in SearchStepTwo; the FAQ
     * button sets it back to 0.
     */
    private int currentStep;
    private CameraSearchActivity.SearchStepOne stepOne;
    private CameraSearchActivity.SearchStepTwo stepTwo;

    /**
     * Network last tried with DEFAULTPWD in onItemClick; a matching SSID on a later tap opens the
     * password dialog.
     */
    SportsCamera currentWifiInfo;
    /**
     * Count of successful connections in this instance, passed with the camera MAC to
     * WifiPreferenceUtil.initWifi.
     */
    int init_wifi = 0;
    /**
     * Indices into the parallel arrays of MyCameraDialog: 0 selects the reset title, content and
     * image, 1 selects the help title and content with the cncode image.
     */
    private static final int RESET = 0;
    private static final int CNCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.camera_loading_activity_v2);
        initView();
        mConnectionHelper = new CameraConnectionHelper(this);
        mConnectionHelper.setOnCameraConnectionListener(this);
        // When the guide is put up, scanning waits until next() completes it.
        if (!isGuideShown()) {
            showSearchstate();
            mConnectionHelper.startScanCamera();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The search animation runs only while the activity is visible.
        if (mSearchAnimation != null && !mSearchAnimation.isRunning())
            mSearchAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSearchAnimation != null && mSearchAnimation.isRunning())
            mSearchAnimation.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper; exit() may already have closed it.
        if (mConnectionHelper != null)
            mConnectionHelper.close();
    }

    private void initView() {
        ivSearchCamera = (ImageView) findViewById(R.id.ivCameraSearching);
        // The frame animation is the image's background, which must be an AnimationDrawable or
        // this cast throws.
        mSearchAnimation = (AnimationDrawable) ivSearchCamera.getBackground();

        rlListView = findViewById(R.id.rlList);
        mListView = (ListView) findViewById(R.id.lvCameraList);
        mListView.setOnItemClickListener(this);

        tvHeader = (TextView) findViewById(R.id.tvHead);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        devider = findViewById(R.id.devider);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnFAQ = (ImageButton) findViewById(R.id.btnFAQ);
        btnFAQ.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvConnectionState = (TextView) findViewById(R.id.tvConnectionState);
        whichone = (TextView) findViewById(R.id.whichone);
        whichone.setOnClickListener(this);
    }

    /**
     * Returns true when it has just put up the guide, which happens while the stored AppFirstLoad
     * flag is not true; it also creates fresh step fragments and adds step one to the container.
     */
    private boolean isGuideShown() {
        if (!PreferenceUtil.getInstance().getBoolean("AppFirstLoad")) {
            stepOne = new CameraSearchActivity.SearchStepOne();
            stepTwo = new CameraSearchActivity.SearchStepTwo();
            showGuide();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, stepOne, "stepOne").commit();
            return true;
        } else {
            hideGuide();
            return false;
        }
    }

    private void showGuide() {
        tvHeader.setVisibility(View.VISIBLE);
        tvNotice.setVisibility(View.VISIBLE);
        devider.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void hideGuide() {
        tvHeader.setVisibility(View.GONE);
        tvNotice.setVisibility(View.GONE);
        devider.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
    }

    /**
     * Shows the search views and slides the list panel up; hideSearchView reverses both.
     */
    private void showSearchstate() {

        ivSearchCamera.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvConnectionState.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp)
                .duration(800)
                .playOn(rlListView);
    }

    /**
     * Only animates the panel out and does not call setVisibility on rlListView.
     */
    private void hideCameraList() {
        YoYo.with(Techniques.SlideOutDown)
                .duration(1000)
                .playOn(rlListView);
    }

    private void hideSearchView() {
        ivSearchCamera.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvConnectionState.setVisibility(View.GONE);
        YoYo.with(Techniques.SlideOutDown)
                .duration(1000)
                .playOn(rlListView);
    }

    /**
     * Confirming stores the password, starts the connection and hides the list. Cancelling returns
     * to the search view and re-enables FAQ, which onItemClick disabled.
     */
    private void showInputPasswordDialog(final SportsCamera camera) {
        Bundle bundle = new Bundle();
        bundle.putString("title", camera.getSsid());
        InputWifiPasswordFragment inputWifiPasswordFragment = (InputWifiPasswordFragment) Fragment.instantiate(this,
                InputWifiPasswordFragment.class.getName(), bundle);
        inputWifiPasswordFragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment, String password) {
                camera.setPassword(password);
                if (mConnectionHelper != null) {
                    mConnectionHelper.startConnection(camera);
                }
                rlListView.setVisibility(View.GONE);
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                showSearchstate();
                btnFAQ.setEnabled(true);
            }
        });

        InputWifiPasswordFragment.showPanel(CameraConnectionActivityV2.this, inputWifiPasswordFragment);

    }

    //点击下一步，在 SearchStepOne 和 SearchStepTwo 两个 fragment 之间切换
    public void next(View view) {
        // Step 0: header and notice slide out over 100 ms, switch to open_wifi and
        // open_wifi_message in onAnimationEnd, then slide back in over 200 ms, while stepTwo
        // replaces stepOne.
        if (currentStep == 0) {
            //动画1：标题向左滑出
            YoYo.with(Techniques.SlideOutLeft)
                    .withListener(new MyAnimationListener() {
                        //动画结束后切换到第二步的标题
                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            tvHeader.setText(getString(R.string.open_wifi));
                            YoYo.with(Techniques.SlideInRight)
                                    .duration(200)
                                    .playOn(tvHeader);
                        }
                    })
                    .duration(100)
                    .playOn(tvHeader);
            //动画2：说明文字向左滑出
            YoYo.with(Techniques.SlideOutLeft)
                    .withListener(new MyAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            tvNotice.setText(getString(R.string.open_wifi_message));
                            YoYo.with(Techniques.SlideInRight)
                                    .duration(200)
                                    .playOn(tvNotice);
                        }
                    })
                    .duration(100)
                    .playOn(tvNotice);
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .replace(R.id.container, stepTwo, "stepTwo")
                    .commit();
            currentStep = 1;
        } else {
            // Step 1 completes the guide; saving the flag makes isGuideShown skip it on later
            // launches.
            PreferenceUtil.getInstance().putBoolean("AppFirstLoad",
                    true);
            //第二步：不播放文字动画，直接隐藏引导界面
            hideGuide();
            showSearchstate();
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right).remove(stepTwo).commit();

            // The scan is posted to run 500 ms later on this thread's looper instead of starting
            // inline.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //搜索相机
                    mConnectionHelper.startScanCamera();
                }

            }, 500);
        }
    }

    /**
     * Click handler that closes the helper, then finishes.
     */
    public void exit(View view) {
        if (mConnectionHelper != null)
            mConnectionHelper.close();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // FAQ stays disabled while a connection is tried.
        btnFAQ.setEnabled(false);
        // WifiAdapter.getView stores each row's ScanResult as the row's tag.
        ScanResult result = (ScanResult) view.getTag();
        // Networks the helper recognises go through connectToSelectedCamera; others are joined
        // with a SportsCamera built here.
        if (mConnectionHelper.isUserCamera(result)) {
            mConnectionHelper.connectToSelectedCamera(result);
            hideCameraList();
        } else {
            // Trace: on the first tap on network X, currentWifiInfo is null or holds another SSID,
            // so X is tried with DEFAULTPWD and remembered. A second tap on X builds a camera with
            // a null password and opens the dialog.
            if (currentWifiInfo != null && TextUtils.equals(result.SSID, currentWifiInfo.getSsid()))//重新输入密码;
            {
                String ssid = result.SSID;
                String macAdress = result.BSSID;
                String password = null;
                SportsCamera camera = new SportsCamera(macAdress, ssid, password);
                showInputPasswordDialog(camera);
            } else { //初始化的WiFi
                String ssid = result.SSID;
                String macAdress = result.BSSID;
                String password = DEFAULTPWD;
                currentWifiInfo = new SportsCamera(macAdress, ssid, password);
                mConnectionHelper.startConnection(currentWifiInfo);
            }
            hideCameraList();
        }
    }

    @Override
    public void scanCamera(List<ScanResult> list) {
        // Two or more results show the whichone link; zero or one hides it.
        if (list.size() > 1) {
            whichone.setVisibility(View.VISIBLE);
        } else {
            whichone.setVisibility(View.GONE);
        }
        // While the panel is GONE, as after a password confirm, a new adapter is set and the panel
        // slides in 200 ms later; otherwise the current adapter takes the new list in place.
        if (rlListView.getVisibility() == View.GONE) {
            mWifiAdapter = new WifiAdapter();
            mWifiAdapter.setWifiList(list);
            mListView.setAdapter(mWifiAdapter);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlListView.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp)
                            .duration(800)
                            .playOn(rlListView);
                }
            }, 200);

        } else {
            if (mWifiAdapter != null) {
                mWifiAdapter.setWifiList(list);
                mWifiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void connectStateChange(String state) {
        // Updates are dropped while the search views are hidden, as during the guide.
        if (tvConnectionState.getVisibility() == View.VISIBLE) {
            tvConnectionState.setText(state);
        }
    }

    @Override
    public void connectionSucess(SportsCamera mCamera) {

        // init_wifi starts at 0, so the first success in this instance passes 1.
        init_wifi++;
        WifiPreferenceUtil.getInstance().initWifi(mCamera.getMacAdress(), init_wifi);
        // The camera is joined and its session up, as the screens that follow it (the camera album) ask.
        CameraApplication.setCameraConnected(true);
        CameraApplication.setSessionActive(true);
        // The album's import came here without a camera: the connect goes on to the camera album.
        Intent intent = new Intent(this, "ENTER_CONNECT_FROM_ALBUM".equals(getIntent().getStringExtra("ENTER_CONNECT"))
                ? CameraAlbumActivity.class : CameraMainControlActivityV3.class);
        // the region check the device tab's connect runs; the camera album shows its tip
        intent.putExtra("smuggled", com.dorvania.z13.util.SmuggleChecker.getInstance().check());
        startActivity(intent);
        finish();
    }

    @Override
    public void connectionFaild(boolean isSessionStart, String errorMessage) {
        // Each failure path opens the failure screen and finishes this one. Connection failures
        // pass isSessionStart and errorMessage, a connection timeout passes no extras, and a
        // search timeout passes searchTimeout set to true.
        Intent intent = new Intent(this, CameraConnectionFailedActivity.class);
        intent.putExtra("isSessionStart",
                isSessionStart);
        intent.putExtra("errorMessage",
                errorMessage);
        startActivity(intent);
        finish();
    }

    @Override
    public void connectionTimeOut() {
        Intent intent = new Intent(this, CameraConnectionFailedActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void connectionAuthenticateFailed(SportsCamera mCamera) {
        // The helper is reset before the retry: with a camera, the password is asked for again;
        // without one, scanning restarts.
        mConnectionHelper.reset();
        if (mCamera != null)
            showInputPasswordDialog(mCamera);
        else
            mConnectionHelper.startScanCamera();
    }

    @Override
    public void searchTimeOut() {
        Intent intent = new Intent(this, CameraConnectionFailedActivity.class);
        intent.putExtra("searchTimeout", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Tells the helper that Back was pressed, then finishes.
        super.onBackPressed();
        if (mConnectionHelper != null)
            mConnectionHelper.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFAQ:
                // Restarts the guide from step one with new fragments; hideSearchView also slides
                // the list out, and next() later brings the search views back.
                currentStep = 0;
                tvHeader.setText(getString(R.string.open_camera));
                tvNotice.setText(R.string.open_camera_message);
                stepOne = new CameraSearchActivity.SearchStepOne();
                stepTwo = new CameraSearchActivity.SearchStepTwo();
                hideSearchView();//同时隐藏了一些组件，还原的时候要设置visibility
                showGuide();
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, stepOne, "stepOne").commit();
                break;

            case R.id.whichone:
                // Resets the guide texts to step one, then opens the help dialog on its CNCODE
                // page.
                tvHeader.setText(R.string.open_camera);
                tvNotice.setText(R.string.open_camera_message);
                whichOneDialog = new MyCameraDialog(CameraConnectionActivityV2.this, CNCODE);
                whichOneDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the help dialog when the activity pauses, so it is not left showing.
        if (whichOneDialog != null && whichOneDialog.isShowing())
            whichOneDialog.dismiss();
    }

    /**
     * Help popup whose type indexes three parallel arrays of title, text and image. Only 0 and 1
     * exist; any other type throws ArrayIndexOutOfBoundsException in onCreate.
     */
    public class MyCameraDialog extends Dialog implements View.OnClickListener {

        private static final int mTheme = R.style.CustomDialog;
        public Integer[] titles = {R.string.home_camera_dialog_reset_title, R.string.home_camera_dialog_help_title};
        public Integer[] contents = {R.string.home_camera_dialog_reset_content, R.string.home_camera_dialog_help_content};
        public Integer[] images = {R.drawable.new_app_help_reset, R.drawable.new_app_help_cncode};
        private Context mContext;
        int type;

        public MyCameraDialog(Context context, int type) {
            super(context, mTheme);
            this.mContext = context;
            this.type = type;
        }

        public MyCameraDialog(Context context, int theme, int type) {
            super(context, theme);
            this.mContext = context;
            this.type = type;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.new_app_home_help_dialog);
            ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
            TextView title = (TextView) findViewById(R.id.help_title);
            TextView content = (TextView) findViewById(R.id.help_content);
            ImageView image = (ImageView) findViewById(R.id.faq_image);

            title.setText(titles[type]);
            content.setText(contents[type]);
            image.setBackgroundResource(images[type]);
            ivClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Adapter over scan results. setWifiList keeps the passed list itself, not a copy, and callers
     * call notifyDataSetChanged after replacing it.
     */
    private class WifiAdapter extends BaseAdapter {

        private List<ScanResult> mWifiList;

        public WifiAdapter() {
            mWifiList = new ArrayList<ScanResult>();
        }

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        public void setWifiList(List<ScanResult> wifiList) {
            this.mWifiList = wifiList;
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanResult result = mWifiList.get(position);
            // Each row is inflated anew and shows the SSID, plus a match mark when isUserCamera
            // recognises the network.
            View view = View.inflate(CameraConnectionActivityV2.this, R.layout.widget_camera_wifi_item, null);
            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            tvWifiName.setText(result.SSID);
            ImageView ivMatch = (ImageView) view.findViewById(R.id.ivMatch);
            if (mConnectionHelper.isUserCamera(result))
            {
                ivMatch.setVisibility(View.VISIBLE);
            } else {
                ivMatch.setVisibility(View.GONE);
            }
            // onItemClick reads this tag back to know which network was tapped.
            view.setTag(result);
            return view;
        }

    }
}
