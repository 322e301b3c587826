/*
 * Shows a just-recorded mp4 or gif in a 4:3 preview and lets the user save it locally or share it
 * to social platforms. Gif files are shared directly from local storage. A video is first uploaded
 * through QuickVideoUploadActivity, and the returned url is then shared, after a login step if the
 * user is not signed in. If the phone is still on the camera's Wi-Fi, the share asks the user to
 * switch networks, stops the camera session, waits for its stop reply and then polls for a
 * connection before resuming the chosen share. The fields shareId and url carry the pending button
 * and the uploaded link across these asynchronous steps and activity results.
 */
package com.dorvania.z13.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ant.liao.GifView;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.event.CameraActivityCloseEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.fragment.ShareToMiliaoFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.SnsHttpClient;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.util.WifiPreferenceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class QuickVideoShareActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, MediaPlayer.OnCompletionListener, CameraMessageCallback {
    private GifView gvView;
    private VideoView mVideoView;
    private View mIbPlayPause;
    private String videoFile;
    private String videoImageFilePath;
    /**
     * Local path of the gif, used for display, saving and every image share when fileType is
     * "gif".
     */
    private String gifFile;
    /**
     * Stays null until an upload returns a link in onActivityResult, so a video is uploaded only
     * the first time; later shares reuse this value.
     */
    private String url;
    private String shareText;
    protected static final int UPLOAD_REQUEST = 111;
    private ProgressDialogFragment mProgressDialog;
    /**
     * Id of the share button whose action is pending while a network switch, login or upload runs,
     * so that step can resume the same platform.
     */
    private int shareId;
    private WifiAdmin mWifiAdmin;
    private String mCameraSsid;
    private String mCameraPwd;
    private String fileType;
    private int shareImageId;
    private WifiConfiguration wifiConfiguration;
    private static final int XIMAOMI_LOGIN_REQUEST_CODE = 101;
    /**
     * Built with this activity, which implements the camera message callbacks that handle the
     * stop-session reply in onReceiveMessage.
     */
    AmbaCommandHelper mHelper = new AmbaCommandHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quick_video_upload_success_activity);
        setTitle(R.string.title_video_share);
        setFullScreen(true);

        fileType = getIntent().getStringExtra("fileType");
        wifiConfiguration = getIntent().getParcelableExtra("wifiConfiguration");

        videoFile = getIntent().getStringExtra("video");
        gifFile = getIntent().getStringExtra("gif");

        shareText = getString(R.string.share_my_video_message);

        mWifiAdmin = new WifiAdmin(this);
        mCameraSsid = mWifiAdmin.getSSID();
        // Drops the first and last character of the reported SSID, e.g. a quoted "cam" becomes
        // cam, which is then the key for the stored password; a value shorter than two characters
        // would throw here.
        mCameraSsid = mCameraSsid.substring(1, mCameraSsid.length() - 1);
        mCameraPwd = WifiPreferenceUtil.getInstance().getPassword(mCameraSsid);

        RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Sizes the preview to a 4:3 box from the screen width, e.g. 1080 wide gives (1080 / 4) *
        // 3 = 810 high.
        int height = (int) ((screenWidth * 1.0 / 4) * 3);
        LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(screenWidth, height);
        rlVideo.setLayoutParams(playerParams);

        mVideoView = (VideoView) findViewById(R.id.videoView);
        mIbPlayPause = findViewById(R.id.ibPlayPause);
        gvView = (GifView) findViewById(R.id.gvView);

        // Video files get a poster thumbnail and the VideoView; gif files hide the video controls
        // and play in the GifView instead. Any other fileType leaves both as laid out.
        if ("mp4".equals(fileType)) {
            mVideoView.setVideoURI(Uri.parse(videoFile));
            generateVideoImageFile();
        } else if ("gif".equals(fileType)) {
            // Asks the media scanner to index the gif so it shows up in the gallery.
            CameraFileControlUtil.scanFileAsync(this, gifFile);
            mVideoView.setVisibility(View.GONE);
            mIbPlayPause.setVisibility(View.GONE);
            gvView.setVisibility(View.VISIBLE);
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(gifFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            gvView.setGifImage(is);
            gvView.setShowDimension(screenWidth, height);
        }
        mVideoView.setOnCompletionListener(this);

        mIbPlayPause.setOnClickListener(this);
        findViewById(R.id.btnWeixin).setOnClickListener(this);
        findViewById(R.id.btnWeixinMoments).setOnClickListener(this);
        findViewById(R.id.btnQQ).setOnClickListener(this);
        findViewById(R.id.btnQzone).setOnClickListener(this);
        findViewById(R.id.btnWeibo).setOnClickListener(this);
        findViewById(R.id.btnMiChat).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        View llLeft = findViewById(R.id.llLeft);
        llLeft.setOnClickListener(this);


        ShareSDK.initSDK(this);

        // SDK network timeouts in milliseconds: 5 s to connect, 10 s to read.
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
    }


    /**
     * Writes a MINI_KIND frame of the video as a full-quality JPEG under external storage /tmp/
     * and keeps its path for the poster and for shares. If no thumbnail can be made,
     * videoImageFilePath stays null.
     */
    private void generateVideoImageFile() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            try {
                String path = Environment.getExternalStorageDirectory() + "/tmp/";
                File file = new File(path);
                if (!file.exists())
                    file.mkdir();
                // The random int may be negative, giving names such as tmp-42.jpg; a clash with an
                // older file would overwrite it.
                videoImageFilePath = path + "tmp" + new Random().nextInt() + ".jpg";
                FileOutputStream fos = new FileOutputStream(videoImageFilePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the thumbnail behind the video and shows the play button, used both before the first
     * play and after playback ends.
     */
    private void setVideoViewBackground() {
        mIbPlayPause.setVisibility(View.VISIBLE);
        mVideoView.setBackgroundDrawable(new BitmapDrawable(videoImageFilePath));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the poster on each resume, since playback may have cleared it.
        if ("mp4".equals(fileType))
            setVideoViewBackground();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying())
            mVideoView.pause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ibPlayPause:
                mIbPlayPause.setVisibility(View.GONE);
                // Clears the poster so the video frames themselves are visible while playing.
                mVideoView.setBackgroundDrawable(null);
                mVideoView.start();
                break;
            case R.id.llLeft:
                doExit();
                break;
            case R.id.btnWeixin:
            case R.id.btnWeibo:
            case R.id.btnQzone:
            case R.id.btnQQ:
            case R.id.btnWeixinMoments:
            case R.id.btnMiChat:
                // While on camera Wi-Fi no share can reach the internet, so the user is first
                // asked to switch networks; otherwise a video is shared at once if already
                // uploaded, uploaded first if not, and a gif is shared directly.
                if (isCameraConnected()) {
                    showWifiChangeDialog(id);
                } else {
                    if ("mp4".equals(fileType)) {
                        if (url != null) {
                            doShareVideoById(id);
                        } else {
                            doStartUpload(id);
                        }
                    } else {
                        doShareImageById(id);
                    }
                }
                break;
            case R.id.btnSave:
                doSaveFile(fileType);
                break;
        }
    }

    /**
     * Shares the uploaded link for the button pressed; needs url to be set, so it is reached only
     * after an upload has returned.
     */
    private void doShareVideoById(int id) {
        switch (id) {
            case R.id.btnWeixin:
                doShareWeixin2(Wechat.NAME);
                break;
            case R.id.btnWeibo:
                doSystemShare("com.sina.weibo");
                break;
            case R.id.btnQzone:
                doShareQZone();
                break;
            case R.id.btnQQ:
                doSystemShare("com.tencent.mobileqq");
                break;
            case R.id.btnWeixinMoments:
                doShareWeixinMoments(WechatMoments.NAME);
                break;
            case R.id.btnMiChat:
                chooseShareTarget();
                break;
        }

    }

    /**
     * Opens the in-app share panel with the uploaded link, share text, the current user's nickname
     * and the local thumbnail path.
     */
    private void chooseShareTarget() {
        Bundle args = new Bundle();
        args.putString("video", url);
        args.putString("content", shareText);
        args.putString("user", UserManager.getInstance().getUser().getUserNickName());
        args.putString("imageurl", videoImageFilePath);
        ShareToMiliaoFragment shareToMiFragment = (ShareToMiliaoFragment) ShareToMiliaoFragment
                .instantiate(this, ShareToMiliaoFragment.class.getName(), args);
        DimPanelFragment.showPanel(this, shareToMiFragment);
    }

    /**
     * Shares the local gif file for the button pressed; no upload is needed for gifs.
     */
    private void doShareImageById(int id) {
        switch (id) {
            case R.id.btnWeixin:
                doShareWeixinEmoji(Wechat.NAME);
                break;
            case R.id.btnWeibo:
                doSystemShareImage("com.sina.weibo");
                break;
            case R.id.btnQzone:
                doShareQZoneImage();
                break;
            case R.id.btnQQ:
                doSystemShareImage("com.tencent.mobileqq");
                break;
            case R.id.btnWeixinMoments:
                doShareWeixinImage(WechatMoments.NAME);
                break;
            case R.id.btnMiChat:
                doSystemShareImage("com.xiaomi.channel");
                break;
        }

    }

    /**
     * True when the current Wi-Fi connection is one WifiAdmin recognises as the camera.
     */
    private boolean isCameraConnected() {
        WifiManager mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        return WifiAdmin.isCameraDevice(mWifiManager.getConnectionInfo());
    }

    /**
     * On confirm, asks the camera to stop its session and records the button; the actual share
     * resumes in onReceiveMessage once the camera replies. Cancel just closes the dialog.
     */
    private void showWifiChangeDialog(final int id) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.prompt_switch_network_title));
        data.putString("message", getString(R.string.prompt_switch_network_messsage));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                mHelper.stopSession();
                shareId = id;
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {

            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    /**
     * Shows a progress panel, resets the try counter and schedules the first connectivity check
     * one second later.
     */
    protected void waitForNetworkChangingAndStartShare(int id) {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.setMessage(getString(R.string.prompt_switching_network));
        DimPanelFragment.showPanel(this, mProgressDialog);
        mCheckTryTime = 0;
        mHnadler.postDelayed(checkNetworkRunnable, 1000);
    }

    private Handler mHnadler = new Handler();

    private int mCheckTryTime = 0;

    /**
     * Runs on the main thread via mHnadler; once any active network reports connected it closes
     * the progress panel and resumes the pending share for shareId, uploading first for videos.
     */
    private Runnable checkNetworkRunnable = new Runnable() {

        @Override
        public void run() {
            mCheckTryTime++;
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                mProgressDialog.dismiss();
                if ("mp4".equals(fileType)) {
                    doStartUpload(shareId);
                } else {
                    doShareImageById(shareId);
                }
            } else {
                // Polls once a second and gives up after 15 tries, about 15 s. The counter is
                // reset when each switch starts, so every switch gets its own 15 tries.
                if (mCheckTryTime < 15) {
                    mHnadler.postDelayed(checkNetworkRunnable, 1000);
                } else {
                    mProgressDialog.dismiss();
                    showMessage(R.string.network_switch_failed);
                }
            }
        }
    };

    /**
     * Records the button before branching so that both the login detour and the upload end up
     * sharing to the same platform.
     */
    private void doStartUpload(int id) {
        shareId = id;
        User mUser = UserManager.getInstance().getUser();
        // A logged-out user is sent to OAuth with XIMAOMI_LOGIN_REQUEST_CODE; the result is
        // handled in onActivityResult, which logs in and then starts the upload.
        if (!mUser.isLogin()) {
            Bundle bundle = new Bundle();
            XiaomiOAuthorize.setWebViewLayerType(View.LAYER_TYPE_SOFTWARE);
            XiaomiOAuthorize.startGetOAuthCode(QuickVideoShareActivity.this, 0L, "http://sports.example/auth/redirect",
                    bundle, XIMAOMI_LOGIN_REQUEST_CODE);
            showMessage(R.string.prompt_please_login_first);
        } else {
            // The upload activity gets the video path, the thumbnail path and the type; its
            // result, with the link, returns under UPLOAD_REQUEST.
            Intent intent = new Intent(this, QuickVideoUploadActivity.class);
            intent.putExtra("video", videoFile);
            intent.putExtra("picture", videoImageFilePath);
            intent.putExtra("fileType", "mp4");
            startActivityForResult(intent, UPLOAD_REQUEST);
        }
    }

    /**
     * Copies the current file into Constant.MEDIA_DIR on a background thread and has the media
     * scanner index it; the result is reported on the main thread.
     */
    private void doSaveFile(final String fileType) {
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {
                File file;
                if ("mp4".equals(fileType)) {
                    file = new File(videoFile);
                } else {
                    file = new File(gifFile);
                }
                // The destination keeps the source file name, so saving clip.mp4 gives MEDIA_DIR +
                // "clip.mp4".
                String path = Constant.MEDIA_DIR + file.getName();
                File destFile = new File(path);
                try {
                    // A file already in the media folder is only rescanned, not copied onto
                    // itself.
                    if (file.getAbsolutePath().equals(path)) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                    } else {
                        FileUtils.copyFile(file, destFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result tells onPostExecute that the save failed.
                    destFile = null;
                }
                return destFile;
            }

            @Override
            protected void onPostExecute(File result) {
                if (result != null) {
                    String success = getString(R.string.save_video_file_success);
                    // Replaces the XXX placeholder in the message with the saved name, e.g.
                    // MEDIA_NAME + "clip.mp4".
                    success = success.replaceAll("XXX", Constant.MEDIA_NAME + result.getName());
                    showMessage(success);
                } else {
                    showMessage(R.string.save_video_file_fail);
                }
            }

        }.execute();
    }

    /**
     * Shares the gif through the SDK's Weibo platform, with results reported to this activity's
     * listener.
     */
    private void doShareWeiboImage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(gifFile);

        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Shares the thumbnail with the share text as a title linking to the uploaded url.
     */
    private void doShareQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareText);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setImagePath(videoImageFilePath);

        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Shares the gif to QZone with the share text as both title and body.
     */
    private void doShareQZoneImage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareText);
        sp.setText(shareText);
        sp.setImagePath(gifFile);

        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    @SuppressWarnings("unused")
    private void doShareWeixin(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(shareText + url);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Sends a webpage card whose title is the share text, whose link is the uploaded url and whose
     * image is the local thumbnail.
     */
    private void doShareWeixin2(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareText);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        sp.setImagePath(videoImageFilePath);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        // 执行分享
        plat.share(sp);
    }

    /**
     * Same webpage card as doShareWeixin2, sent to whichever platform name the caller passes.
     */
    private void doShareWeixinMoments(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareText);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        sp.setImagePath(videoImageFilePath);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        // 执行分享
        plat.share(sp);
    }

    /**
     * Sends the gif as an emoji-type message so it stays animated.
     */
    private void doShareWeixinEmoji(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_EMOJI);
        sp.setImagePath(gifFile);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Sends the gif as a plain image share.
     */
    private void doShareWeixinImage(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(gifFile);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        // 执行分享
        plat.share(sp);
    }

    /**
     * Finds the first ACTION_SEND text handler whose package or activity name, lowercased,
     * contains type, then pins the intent to that package and opens a chooser. The type argument
     * must be lowercase to match. The text is the share text with the link appended directly.
     */
    private void doSystemShare(String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        boolean found = false;
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Stops at the first match, so if several activities in one app match, only the
                // first listed is used.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + url);
                    shareIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
        }
        // When no handler matched, the user is told the app is not installed and nothing is
        // started.
        if (!found) {
            showMessage(R.string.this_app_not_installed);
        } else {
            Intent chooserIntent = Intent.createChooser(shareIntent, "");
            startActivity(chooserIntent);
        }
    }

    /**
     * Same lookup as doSystemShare, but for image/gif handlers, attaching the gif as a file Uri
     * stream instead of text.
     */
    private void doSystemShareImage(String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        boolean found = false;
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifFile)));
                    shareIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            showMessage(R.string.this_app_not_installed);
        } else {
            Intent chooserIntent = Intent.createChooser(shareIntent, "");
            startActivity(chooserIntent);
        }
    }

    /**
     * The share callbacks only log; the user sees no result message.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.d("share", "onCancel");
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Log.d("share", "onComplete");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.d("share", "onError:" + throwable.getLocalizedMessage());
    }

    /**
     * When playback ends, the poster and play button come back so the video can be replayed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setVideoViewBackground();
    }

    @Override
    public void onBackPressed() {
        doExit();
    }

    /**
     * Restarts the camera connection screen as a fresh task, passing the saved Wi-Fi
     * configuration.
     */
    private void exit() {
        Intent intent = new Intent(this, CameraConnectionActivityV2.class);
        intent.putExtra("wifiConfiguration", wifiConfiguration);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Still on camera Wi-Fi means the camera screens are usable, so this screen just closes;
     * otherwise the user chooses between reconnecting and going home.
     */
    public void doExit() {
        if (isCameraConnected()) {
            finish();
        } else {
            showConnectOrExitDialog();
        }
    }

    private void showConnectOrExitDialog() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.prompt));
        data.putString("message", getString(R.string.prompt_should_reconnect_to_camera));
        data.putString("right_button", getString(R.string.button_reconnect));
        data.putString("left_button", getString(R.string.button_back_to_home));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            // Posts the close event for camera screens, then returns to the connection screen with
            // the saved SSID and password so it can reconnect.
            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                EventBus.getDefault().post(new CameraActivityCloseEvent());
                Intent intent = new Intent(QuickVideoShareActivity.this, CameraConnectionActivityV2.class);
                intent.putExtra("ssid", mCameraSsid);
                intent.putExtra("password", mCameraPwd);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                EventBus.getDefault().post(new CameraActivityCloseEvent());
                finish();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {

            }
        });
        DimPanelFragment.showPanel(this, dialog);
    }

    @Override
    public void onReceiveMessage(CameraMessage message, JSONObject json) {
        // Only the reply to the stop-session request sent from showWifiChangeDialog triggers the
        // switch; other replies are ignored.
        if (message.getCommand() == AmbaCommand.AMBA_STOP_SESSION) {
            // The work touches views and dialogs, so it is posted to the main thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new CameraActivityCloseEvent());
                    // Closes the camera socket and turns off the app's receive flag before leaving
                    // the camera network.
                    AntsSportsCameraSocketConnection.getInstance().stop();
                    CameraApplication.setConnectionReceiveEnable(false);

                    // Reconnects to another enabled Wi-Fi network, then polls until it is online
                    // and resumes the pending share.
                    mWifiAdmin.conntectToEnableWifi();
                    waitForNetworkChangingAndStartShare(shareId);
                }
            });
        }
    }

    @Override
    public void onReceiveErrorMessage(CameraMessage message, JSONObject json) {

    }

    @Override
    public void onReceiveNotification(JSONObject json) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished upload supplies the public link, which is stored in url and used to share to
        // the button saved earlier in shareId.
        if (requestCode == UPLOAD_REQUEST && resultCode == RESULT_OK) {
            url = data.getStringExtra("url");
            doShareVideoById(shareId);
        }
        // Only a successful authorisation with the login request code reaches the code exchange.
        if (resultCode == AuthorizeActivity.RESULT_SUCCESS && requestCode == XIMAOMI_LOGIN_REQUEST_CODE) {
            Bundle bundle = data.getExtras();
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode) {
                String code = bundle.getString("code");
                String state = bundle.getString("state");
                Log.d("login", "code=" + code + ",state=" + state);
                doLoginWithCode(code);
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                String error = bundle.getString("error");
                String errorDescription = bundle.getString("error_description");
                Log.d("login", "error=" + error + ",errorDescription=" + errorDescription);
            }
        }
    }

    /**
     * Exchanges the OAuth code with the server. On code 20000 with a data object, the returned
     * token, MAC key, algorithm and profile are stored on the shared User and the upload starts;
     * any other reply or a network failure shows a toast.
     */
    private void doLoginWithCode(String code) {
        mProgressDialog = new ProgressDialogFragment();
        DimPanelFragment.showPanel(QuickVideoShareActivity.this, mProgressDialog);
        SnsHttpClient httpClient = new SnsHttpClient();
        httpClient.doLogin(code, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                mProgressDialog.dismiss();
                Log.d("response", "code=" + response.optInt("code"));
                int returnCode = response.optInt("code");

                JSONObject data = response.optJSONObject("data");
                if (returnCode == 20000 && data != null) {
                    String accessToken = data.optString("token");
                    String macKey = data.optString("macKey");
                    String macAlgorithm = data.optString("macAlg");
                    String userName = data.optString("userName");
                    String userId = data.optString("userId");
                    String userIcon = data.optString("userImg");
                    // A missing userCode becomes an empty string, unlike the other fields, which
                    // use optString's default.
                    String userCode = data.optString("userCode", "");
                    User user = UserManager.getInstance().getUser();
                    user.setUserId(userId);
                    user.setUserCode(userCode);
                    user.setUserNickName(userName);
                    user.setUserIcon(userIcon);
                    user.setAccessToken(accessToken);
                    user.setMacAlgorithm(macAlgorithm);
                    user.setMacKey(macKey);

                    startUploadActivity();
                } else {
                    Toast.makeText(QuickVideoShareActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                mProgressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(QuickVideoShareActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same launch as the logged-in branch of doStartUpload, used once login completes.
     */
    private void startUploadActivity() {
        Intent intent = new Intent(QuickVideoShareActivity.this, QuickVideoUploadActivity.class);
        intent.putExtra("video", videoFile);
        intent.putExtra("picture", videoImageFilePath);
        intent.putExtra("fileType", "mp4");
        startActivityForResult(intent, UPLOAD_REQUEST);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending connectivity check so the poller cannot touch dialogs after the
        // activity is destroyed.
        mHnadler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
