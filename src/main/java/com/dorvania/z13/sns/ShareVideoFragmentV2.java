/*
 * Shows a bottom share panel for a local video or picture, or for a community item, and sends it
 * to the target the user taps. For local mp4 files in the China region, onCreate first re-encodes
 * the video with VideoEditor, which reports to messageHandler; other files are shared as they are.
 * onClick checks that the target's client app is installed, stops a camera session if one is
 * active, and then routes the share. Images go through PrepareShareTask to shareImage. Videos go
 * to shareVideo directly, or through a URL cached in AppPrefs, or through uploadAndShare and
 * ShareSender. The fields shareUrl, shareContent, imagePath, videoPath and shareButtonId carry
 * state between these steps, and an UploadSuccessEvent on EventBus resumes the pending share once
 * an upload finishes.
 */
package com.dorvania.z13.sns;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvania.base.common.util.ImageUtils;
import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.event.CameraStopSessionEvent;
import com.dorvania.z13.event.UploadSuccessEvent;
import com.dorvania.z13.fragment.BottomErrorDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.HorizontalProgressDialogFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.fragment.ShareMoreFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.LoginManager;
import com.priberex.common.util.AppPrefs;
import com.dorvania.z13.util.EventTracker;
import com.dorvania.z13.util.MediaUtil;
import com.dorvania.z13.util.ShareSender;
import com.priberex.common.util.StringUtils;
import com.dorvania.z13.util.VideoEditor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.HttpClient;

/**
 * Serves as the cancel listener of the upload progress dialog, the click listener of every target
 * button, and the ShareSDK action and content callback passed to OnekeyShare and Platform.share.
 */
public class ShareVideoFragmentV2 extends DimPanelFragment implements DialogInterface.OnCancelListener, View.OnClickListener, PlatformActionListener, ShareContentCustomizeCallback {
    /**
     * Argument key read in onCreate; when its value is true, onCreateView leaves the PribeRex row
     * and WeChat Favorites at their layout defaults.
     */
    public static String COMMUNITY_SHARE_KEY = "community_share";
    private boolean isCommunityShare;
    private View rootView;
    /**
     * True for community items; the image then comes from the "imageurl" argument, the memo from
     * "content", and no local thumbnail is made.
     */
    boolean isFromSns;
    private BottomErrorDialogFragment errorDialog;
    private String contentType;
    /**
     * Only read from the arguments. For a community video it means shareUrl already holds a web
     * address, so video clicks skip caching and upload.
     */
    boolean isVideoUrl;
    /**
     * Set from the "video" argument, from an UploadSuccessEvent, from the AppPrefs cache, or, for
     * the WeChat and QQ buttons in uploadAndShare, to the local videoPath.
     */
    String shareUrl;
    private String shareContent;
    private String pictureTitle;
    private String shareText;
    private String imageUrl;

    /**
     * filePath starts as the path argument and is replaced by the encoded videoPath before
     * ShareActivity receives the whole object as an extra.
     */
    LocalMediaInfo mediaInfo;
    String fileType;
    /**
     * The encoder's output path when encoding is required; otherwise the original file.
     */
    String videoPath;
    /**
     * A JPEG thumbnail for videos, the file itself for pictures, or a cached copy of the remote
     * image for community items.
     */
    String imagePath;
    private LinearLayout yiShareLayout, wechatCollectLayout;
    private Button pribeRexButton, weixinButton, weixinMomentsButton,
            michatButton, qqButton, qzoneButton, weiboButton,
            wechatCollectButton, moreButton;
    private VideoEditor videoEncoder;
    boolean isEncoded;
    /**
     * Set on every routed click; nothing shown here reads it.
     */
    boolean isShareStarted;

    //display to user
    private String memo = "";

    /**
     * Set by onEvent(UploadSuccessEvent); once true, later video clicks go straight to shareVideo
     * without a cache lookup or another upload.
     */
    boolean isUploaded = false;
    private String sourceName = "android";
    private String userName;
    private String userId;
    /**
     * Set in shareWithCachedInfo as file name plus last-modified time, e.g. "clip.mp4" modified at
     * 1500 gives "clip.mp41500", so a changed file gets a new key.
     */
    private String cacheKey;
    String videoTitle;
    String videoDesc;
    String videoTags;
    String shareMessage;
    String shareLink;

    //http client
    HttpClient uploadClient, downloadClient;

    //related async task
    private AsyncTask<Void, Void, Void> uploadTask;
    //share sender
    private ShareSender localShareSender;
    private ShareSender communityShareSender;

    boolean isUploading;
    boolean isEncodingRequired = false;

    HorizontalProgressDialogFragment uploadProgressDialog;
    ProgressDialogFragment progressDialog;

    /**
     * Remembers the pressed target so asynchronous completions (upload success, the end of
     * encoding) finish the share on the same button.
     */
    int shareButtonId;

    private Map<String, String> shareParams = new HashMap<String, String>();
    private ShareTarget shareTarget;
    //for yi action
    private boolean isAutoShare = false;

    Handler mainHandler = new Handler();
    int pendingCount = 0;
    /**
     * Posted one second after the switch-network dialog appears, on mainHandler, which belongs to
     * the thread that created the fragment.
     */
    Runnable switchNetworkRunnable = new SwitchNetworkRunnable(this);
    private String mimeType;
    private String shareFilePath;


    /**
     * The China layout holds the domestic platform buttons and the other layout holds Facebook,
     * Twitter and Instagram; onCreateView finds its views with the same region check, so the two
     * must stay in step.
     */
    @Override
    protected int getLayoutId() {
        return LoginManager.getInstance().isChinaRegion() ? R.layout.sns_share_video_fragment : R.layout.sns_share_global_fragment;
    }

    /** Opens the share panel for one file (or link) of the given type: "mp4", "jpg" or "gif". */
    public static void share(Activity activity, boolean isFromSns, String path, String fileType) {
        // The keys are read back in onCreate: "videoPath" becomes mediaInfo.filePath for pictures
        // as well as videos, and isFromSns picks the community branch.
        Bundle args = new Bundle();
        args.putString("fileType", fileType);
        args.putBoolean("isFromSns", isFromSns);
        args.putString("videoPath", path);
        ((ShareVideoFragmentV2) instantiate(activity, ShareVideoFragmentV2.class.getName(), args)).show(activity);
    }

    /**
     * Caches the uploaded URL under cacheKey, which shareWithCachedInfo set before the upload, so
     * sharing the same unchanged file again reuses the URL; the stored value has no '#', so the
     * cached read falls back to the default share text.
     */
    public void onEvent(UploadSuccessEvent event) {
        Log.d("debug_event", "UploadSuccessEvent");
        isUploaded = true;
        shareUrl = event.getUrl();
        AppPrefs.getInstance().putString(cacheKey, shareUrl);
        shareVideo(shareButtonId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before encoding starts so that no upload event is missed; unregistered in
        // both onDestroy and onDismiss.
        EventBus.getDefault().register(this);
        pictureTitle = getString(R.string.share_picture);
        videoEncoder = new VideoEditor(getActivity());
        Bundle args = getArguments();
        isCommunityShare = args.getBoolean(COMMUNITY_SHARE_KEY, false);
        contentType = args.getString("type");
        isFromSns = args.getBoolean("isFromSns", false);
        isVideoUrl = args.getBoolean("isVideoUrl", false);
        isAutoShare = args.getBoolean("auto_share_priberex", false);
        mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = args.getString("videoPath");
        // Community pictures leave fileType null, so onClick sends them down the image path
        // through showProgressAndShare.
        if (isFromSns) {
            memo = args.getString("content");
            if (!isVideoUrl) {
                imageUrl = args.getString("imageurl");
                resolveImagePath(imageUrl);
            } else {
                fileType = "mp4";
                shareUrl = args.getString("video");
                imageUrl = args.getString("imageurl");
            }
        } else {
            fileType = args.getString("fileType");
            // China-region videos are measured and re-encoded; in other regions the original file
            // is used and SHOW_SHARE_FRAGMENT is posted to messageHandler at once.
            if ("mp4".equals(fileType)) {
                if (LoginManager.getInstance().isChinaRegion()) {
                    fillMediaInfo();
                    isEncodingRequired = true;
                } else {
                    isEncodingRequired = false;
                    videoPath = mediaInfo.filePath;
                    messageHandler.sendEmptyMessage(SHOW_SHARE_FRAGMENT);
                }

            } else {
                mediaInfo.type = LocalMediaInfo.TYPE_PICTURE;
                isEncodingRequired = false;
            }
            // Needs a non-null fileType, because createVideoThumbnail calls equals on it.
            createVideoThumbnail();
        }

        // Starts encoding before any view exists; progress and completion arrive on
        // messageHandler, which its field initializer has already created.
        if (isEncodingRequired) {
            encodeVideo();
        }

        ShareSDK.initSDK(getActivity());
        // Timeouts are in milliseconds: 5 seconds to connect and 10 seconds to read.
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

        initApiClients();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        yiShareLayout = (LinearLayout) rootView.findViewById(R.id.llYiSahreLayout);
        pribeRexButton = (Button) rootView.findViewById(R.id.btnPribeRex);
        pribeRexButton.setOnClickListener(this);
        moreButton = (Button) rootView.findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        // Only the buttons of the region's layout are looked up, so fields for the other region's
        // buttons stay null.
        if (LoginManager.getInstance().isChinaRegion()) {
            weixinButton = (Button) rootView.findViewById(R.id.btnWeixin);
            weixinButton.setOnClickListener(this);
            weixinMomentsButton = (Button) rootView.findViewById(R.id.btnWeixinMoments);
            weixinMomentsButton.setOnClickListener(this);
            qqButton = (Button) rootView.findViewById(R.id.btnQQ);
            qqButton.setOnClickListener(this);
            michatButton = (Button) rootView.findViewById(R.id.btnMiChat);
            michatButton.setOnClickListener(this);
            qzoneButton = (Button) rootView.findViewById(R.id.btnQzone);
            qzoneButton.setOnClickListener(this);
            weiboButton = (Button) rootView.findViewById(R.id.btnWeibo);
            weiboButton.setOnClickListener(this);
            wechatCollectLayout = (LinearLayout) rootView.findViewById(R.id.llWeChatCollectLayout);
            // Outside a community share, the PribeRex row is shown and WeChat Favorites is hidden.
            if (!isCommunityShare) {
                yiShareLayout.setVisibility(View.VISIBLE);
                wechatCollectLayout.setVisibility(View.GONE);
            }
            wechatCollectButton = (Button) rootView.findViewById(R.id.btnWXCollect);
            wechatCollectButton.setOnClickListener(this);
        } else {
            ((Button) rootView.findViewById(R.id.btnFacebook)).setOnClickListener(this);
            rootView.findViewById(R.id.llTwitter);
            ((Button) rootView.findViewById(R.id.btnTwitter)).setOnClickListener(this);
            View instagramLayout = rootView.findViewById(R.id.llInstagram);
            ((Button) rootView.findViewById(R.id.btnInstagram)).setOnClickListener(this);
            // In the global layout the Instagram row is hidden for videos.
            if ("mp4".equals(fileType)) {
                instagramLayout.setVisibility(View.GONE);
            }
            LinearLayout blankLayout = (LinearLayout) rootView.findViewById(R.id.llBlank);
            // The blank filler row is removed for pictures only, when the PribeRex row is shown.
            if (!isCommunityShare) {
                yiShareLayout.setVisibility(View.VISIBLE);
                if (!"mp4".equals(fileType)) {
                    blankLayout.setVisibility(View.GONE);
                }
            }
        }
        // auto share goes straight to the PribeRex flow without showing the panel
        if (isAutoShare) {
            // INVISIBLE keeps the panel laid out while it is hidden. PribeRex skips the client
            // checks in onClick.
            rootView.setVisibility(View.INVISIBLE);
            // Routes exactly like a tap on the PribeRex button, including the camera-session and
            // encoding checks.
            onClick(pribeRexButton);
        }
        return rootView;
    }

    /**
     * Builds the ShareSDK one-key dialog from the current fields: the text is memo when it is
     * non-empty and shareContent otherwise, community items use the remote imageUrl and local
     * items the imagePath, and shareUrl serves as title, page and site link. platform,
     * customizeCallback and actionListener are applied only when non-null; callers here pass this
     * fragment for both callbacks.
     */
    public void showOneKeyShare(String platform, ShareContentCustomizeCallback customizeCallback, PlatformActionListener actionListener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareContent);
        oks.setTitleUrl(shareUrl);
        if (isFromSns) {
            oks.setText((TextUtils.isEmpty(memo) ? shareContent : memo));
            oks.setImageUrl(imageUrl);
        } else {
            oks.setText((TextUtils.isEmpty(memo) ? shareContent : memo));
            oks.setImagePath(imagePath);
        }
        oks.setUrl(shareUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        oks.setSilent(false);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        if (actionListener != null) {
            oks.setCallback(actionListener);
        }
        if (customizeCallback != null) {
            oks.setShareContentCustomizeCallback(customizeCallback);
        }
        oks.show(getActivity());
    }

    /**
     * Non-cancelable, so the user waits until switchNetworkRunnable, posted 1000 ms later, takes
     * over; shareButtonId already holds the target to finish.
     */
    protected void showSwitchNetworkDialog() {
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.prompt_switching_network));
        progressDialog.show((BaseActivity) getActivity());
        mainHandler.postDelayed(switchNetworkRunnable, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a Context, so it is set here; shareVideo restores it if a cached entry or earlier
        // step left it empty.
        shareContent = getString(R.string.share_content);
    }

    /**
     * Runs when the upload progress dialog is cancelled. It stops both senders and the upload task
     * and aborts the HTTP clients on new threads, so the abort does not run on the UI thread; any
     * exception is printed so a cancel never crashes the panel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            Log.d("upload", "oncancel");
            isUploading = false;
            if (localShareSender != null) {
                localShareSender.cancel(getActivity(), true);
            }
            if (uploadTask != null) {
                uploadTask.cancel(true);
                if (uploadClient != null) {
                    new Thread(new AbortUploadRunnable(this)).start();
                }
                if (downloadClient != null) {
                    new Thread(new AbortDownloadRunnable(this)).start();
                }
            }

            if (communityShareSender != null) {
                communityShareSender.cancel(getActivity(), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ShareSDK cancellations need no handling here.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Works in two passes: the first checks that the target's client app is present and returns
     * after a toast if it is not, and the second routes the share. A null view is treated as the
     * More button and skips the superclass handler.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            super.onClick(v);
        }
        int viewId = v == null ? R.id.btnMore : v.getId();
        switch (viewId) {
            case R.id.btnFacebook:
                // isAppInstalled matches by substring against the package and activity names of
                // apps that accept ACTION_SEND.
                if (!isAppInstalled("com.facebook.katana")) {
                    Toast.makeText(getActivity(), R.string.facebook_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnTwitter:
                if (!isAppInstalled("com.twitter.android")) {
                    Toast.makeText(getActivity(), R.string.twitter_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnInstagram:
                if (!isAppInstalled("com.instagram.android")) {
                    Toast.makeText(getActivity(), R.string.instagram_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnWeixin:
            case R.id.btnWeixinMoments:
            case R.id.btnWXCollect:
                // A single WeChat client check covers chat, Moments and Favorites.
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnWeibo:
                if (!ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnQQ:
                if (!ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnQzone:
                if (!isAppInstalled("com.qzone")) {
                    Toast.makeText(getActivity(), R.string.qzone_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnMiChat:
                if (!isAppInstalled("com.xiaomi.channel")) {
                    Toast.makeText(getActivity(), R.string.michat_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
        switch (viewId) {
            case R.id.btnPribeRex:
            case R.id.btnFacebook:
            case R.id.btnTwitter:
            case R.id.btnInstagram:
            case R.id.btnMore:
            case R.id.btnWeixin:
            case R.id.btnWeixinMoments:
            case R.id.btnWXCollect:
            case R.id.btnWeibo:
            case R.id.btnQQ:
            case R.id.btnQzone:
            case R.id.btnMiChat:
                // After a failed encoding, every target shows the failure toast and nothing is
                // shared.
                if (isEncodingRequired && hasShareFailed) {
                    Toast.makeText(getActivity(), R.string.share_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                shareButtonId = viewId;
                isShareStarted = true;
                // While the phone is on the camera's connection the session is ended and the
                // switch-network dialog is shown instead of sharing; the share resumes later from
                // shareButtonId.
                if (CameraApplication.isConnectedToCamera()) {
                    CameraApplication.setConnectedToCamera(false);
                    EventBus.getDefault().post(new CameraStopSessionEvent());
                    Log.d("debug_event", String.valueOf(getClass()) + " post CameraStopSessionEvent");
                    showSwitchNetworkDialog();
                } else if ("mp4".equals(fileType)) {
                    // A community video URL, or a file already uploaded in this panel, can be
                    // shared directly; a local file first tries the cached URL and falls back to
                    // encoding or upload.
                    if ((!isEncodingRequired && isVideoUrl) || isUploaded) {
                        shareVideo(viewId);
                    } else {
                        shareWithCachedInfo(viewId);
                    }
                } else {
                    // Pictures, including community pictures whose fileType is null, are prepared
                    // on PrepareShareTask's thread behind a progress dialog.
                    showProgressAndShare(viewId);
                }
                break;
        }
    }

    /**
     * Dispatches a video share by button id; each branch also records the chosen platform with
     * EventTracker.
     */
    private void shareVideo(int viewId) {
        if (shareContent == null || shareContent.equals("")) {
            shareContent = getString(R.string.share_content);
        }
        shareParams.clear();
        EventTracker.onEvent("share", "share_data_type", "video");
        switch (viewId) {
            case R.id.btnPribeRex:
                // PribeRex gets the encoded file rather than the original path.
                mediaInfo.filePath = videoPath;
                openShareActivity();
                EventTracker.onEvent("share", "share_platform", "PribeRex");
                break;
            case R.id.btnFacebook:
                shareTextTo("com.facebook.katana");
                EventTracker.onEvent("share", "share_platform", "Facebook");
                break;
            case R.id.btnTwitter:
                shareTextTo("com.twitter.android");
                EventTracker.onEvent("share", "share_platform", "Twitter");
                break;
            case R.id.btnInstagram:
                shareTextTo("com.instagram.android");
                EventTracker.onEvent("share", "share_platform", "Instagram");
                break;
            case R.id.btnMore:
                showShareMore();
                dismissAllowingStateLoss();
                EventTracker.onEvent("share", "share_platform", "More");
                break;
            case R.id.btnWeixin:
                // A URL is sent as a webpage card; a local video goes straight to the client's
                // share activity by explicit component.
                if (isVideoUrl) {
                    shareWebpageToPlatform(Wechat.NAME);
                } else {
                    shareTarget = new ShareTarget(this, "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm");
                    sendShareIntent(getActivity(), "msgtitle", "msgtext", videoPath, shareTarget);
                }
                EventTracker.onEvent("share", "share_platform", Wechat.NAME);
                break;
            case R.id.btnWeixinMoments:
                // Moments and Favorites always share shareUrl as a webpage, so they need an
                // uploaded or cached URL.
                shareWebpageToPlatform(WechatMoments.NAME);
                EventTracker.onEvent("share", "share_platform", WechatMoments.NAME);
                break;
            case R.id.btnWXCollect:
                shareWebpageToPlatform(WechatFavorite.NAME);
                EventTracker.onEvent("share", "share_platform", WechatFavorite.NAME);
                break;
            case R.id.btnWeibo:
                shareToWeibo();
                EventTracker.onEvent("share", "share_platform", SinaWeibo.NAME);
                break;
            case R.id.btnQQ:
                // With a URL the ShareSDK dialog is used; otherwise the local video is sent to
                // QQ's activity by explicit component.
                if (isVideoUrl) {
                    showOneKeyShare(QQ.NAME, this, this);
                } else {
                    shareTarget = new ShareTarget(this, "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq");
                    sendShareIntent(getActivity(), "msgtitle", "msgtext", videoPath, shareTarget);
                }
                EventTracker.onEvent("share", "share_platform", QQ.NAME);
                break;
            case R.id.btnQzone:
                showOneKeyShare(QZone.NAME, this, this);
                EventTracker.onEvent("share", "share_platform", QZone.NAME);
                break;
            case R.id.btnMiChat:
                openMichat();
                EventTracker.onEvent("share", "share_platform", "MiChat");
                break;
        }
    }

    private void sendShareIntent(Context context, String subject, String text, String filePath, ShareTarget shareTarget) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (filePath != null && !filePath.equals("")) {
            File f = new File(filePath);
            if (f != null && f.exists() && f.isFile()) {
                if (filePath.endsWith(".mp4")) {
                    intent.setType("video/mp4");
                } else {
                    intent.setType("image/*");
                }
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK lets the caller pass a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!shareTarget.packageName.isEmpty()) {
            intent.setComponent(new ComponentName(shareTarget.packageName, shareTarget.className));
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, subject));
        }
    }

    /**
     * Sends the picture to one package through a chooser limited by setPackage. Weibo gets the
     * template text from buildShareText when it is non-empty. When only a remote URL is known, the
     * image file is taken from ImageLoader's disk cache.
     */
    private void shareImageToPackage(String packageName) {
        String content = shareContent;
        if (packageName.contains("weibo")) {
            String text = buildShareText();
            if (!TextUtils.isEmpty(text)) {
                content = text;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File fileWithImage = imageUrl != null && imagePath == null ? ImageLoader.getInstance()
                .getDiskCache().get(imageUrl) : new File(imagePath);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithImage));
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Uploads with the given id and source name; the outcome goes to ShareResultListener.
     */
    private void shareViaSender(String userId, String sourceName) {
        localShareSender = new ShareSender();
        localShareSender.upload(getActivity(), userId, sourceName, new ShareResultListener(this));
    }

    /**
     * errorDialog is created in uploadAndShare, so this must run only after an upload has been
     * started there.
     */
    void showUploadError(boolean networkError) {
        isUploading = false;
        Activity activity = getActivity();
        if (networkError) {
            errorDialog.setMessage(getString(R.string.no_network_connection));
            errorDialog.show((BaseActivity) activity);
        } else {
            errorDialog.setMessage(getString(R.string.upload_failed));
            errorDialog.show((BaseActivity) activity);
        }
    }

    /**
     * The dialog stays up until shareImage dismisses it.
     */
    private void showProgressAndShare(int id) {
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.sharing));
        progressDialog.show((BaseActivity) getActivity());
        startShareTask(id);
    }

    /**
     * Looks for the target among all activities that accept ACTION_SEND with any type, comparing
     * lower-cased package and activity names by substring. For example "com.qzone" matches the
     * package "com.qzone". Only the installed names are lower-cased, so target must already be
     * lower case.
     */
    private boolean isAppInstalled(String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        PackageManager pm = getActivity().getPackageManager();

        boolean installed = false;
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (!apps.isEmpty()) {
            for (ResolveInfo info : apps) {
                if (info.activityInfo.packageName.toLowerCase().contains(target) ||
                        info.activityInfo.name.toLowerCase().contains(target)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }

    /**
     * Closes the progress dialog from showProgressAndShare, then dispatches by button; the
     * domestic apps other than the WeChat family receive an image intent aimed at their package.
     */
    void shareImage(int viewId) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        shareParams.clear();
        EventTracker.onEvent("share", "share_data_type", "image");
        switch (viewId) {
            case R.id.btnPribeRex:
                openShareActivity();
                EventTracker.onEvent("share", "share_platform", "PribeRex");
                break;
            case R.id.btnFacebook:
                shareImageToPackage("com.facebook.katana");
                EventTracker.onEvent("share", "share_platform", "Facebook");
                break;
            case R.id.btnTwitter:
                shareImageToPackage("com.twitter.android");
                EventTracker.onEvent("share", "share_platform", "Twitter");
                break;
            case R.id.btnInstagram:
                shareImageToPackage("com.instagram.android");
                EventTracker.onEvent("share", "share_platform", "Instagram");
                break;
            case R.id.btnMore:
                showShareMore();
                dismissAllowingStateLoss();
                EventTracker.onEvent("share", "share_platform", "more");
                break;
            case R.id.btnWeixin:
                // The WeChat family shares the local imagePath through ShareSDK as an image share.
                shareImageToPlatform(Wechat.NAME);
                EventTracker.onEvent("share", "share_platform", Wechat.NAME);
                break;
            case R.id.btnWeixinMoments:
                shareImageToPlatform(WechatMoments.NAME);
                EventTracker.onEvent("share", "share_platform", WechatMoments.NAME);
                break;
            case R.id.btnWXCollect:
                shareImageToPlatform(WechatFavorite.NAME);
                EventTracker.onEvent("share", "share_platform", WechatFavorite.NAME);
                break;
            case R.id.btnWeibo:
                shareImageToPackage("com.sina.weibo");
                EventTracker.onEvent("share", "share_platform", SinaWeibo.NAME);
                break;
            case R.id.btnQQ:
                shareImageToPackage("com.tencent.mobileqq");
                EventTracker.onEvent("share", "share_platform", QQ.NAME);
                break;
            case R.id.btnQzone:
                shareImageToPackage("com.qzone");
                EventTracker.onEvent("share", "share_platform", QZone.NAME);
                break;
            case R.id.btnMiChat:
                shareImageToPackage("com.xiaomi.channel");
                EventTracker.onEvent("share", "share_platform", "MiChat");
                break;
        }
    }

    /**
     * Builds the text: with no memo it is shareContent, otherwise memo, a space and shareUrl when
     * one exists; memo "Ride" with no URL gives "Ride ".
     */
    private void shareTextTo(String packageName) {
        String content = shareContent;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (TextUtils.isEmpty(memo)) {
            content = shareContent;
        } else {
            content = memo + " " + (StringUtils.isEmpty(shareUrl) ? "" : shareUrl);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, ""));
    }

    private void startShareTask(int viewId) {
        // PrepareShareTask runs on its own thread with this fragment and the button id.
        new PrepareShareTask(this, viewId).start();
    }

    /**
     * Every platform name is given WechatFavorite's ShareParams set up as a webpage share with
     * shareContent as title, memo as text and imageUrl as thumbnail; results come back to the
     * callbacks below.
     */
    private void shareWebpageToPlatform(String name) {
        Platform.ShareParams sp = new WechatFavorite.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareContent);
        sp.setText(memo);
        sp.setUrl(shareUrl);
        sp.setImageUrl(imageUrl);
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    /**
     * Stores the button before uploadAndShare reads it, because uploadAndShare also runs later
     * from the encoder's completion with no argument.
     */
    private void beginShare(int viewId) {
        this.shareButtonId = viewId;
        uploadAndShare();
    }

    /**
     * Shares the local imagePath as an image through the named ShareSDK platform.
     */
    private void shareImageToPlatform(String platform) {
        Platform.ShareParams sp = new WechatFavorite.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareContent);
        sp.setImagePath(imagePath);
        Platform p = ShareSDK.getPlatform(platform);
        p.setPlatformActionListener(this);
        p.share(sp);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only logs; the user gets no message on a ShareSDK failure.
        Log.e("error", throwable.getMessage() + throwable.toString());
    }

    /**
     * Looks up a URL cached for this exact file version. A value "U#Nice" splits into shareUrl "U"
     * and shareContent "Nice"; a value without '#' keeps the default share text. A value with more
     * parts leaves both fields as they were but still shares. With no cached value, the upload
     * path runs.
     */
    private void shareWithCachedInfo(int viewId) {
        File f = new File(videoPath);
        cacheKey = f.getName() + f.lastModified();
        String value = AppPrefs.getInstance().getString(cacheKey);
        String[] itms;

        if (value != null && !value.equals("")) {
            itms = value.split("#");
            if (itms.length == 1) {
                shareUrl = itms[0];
                shareContent = getResources().getString(R.string.share_content);
            } else if (itms.length == 2) {
                shareUrl = itms[0];
                shareContent = itms[1];
            }
            shareVideo(viewId);
        } else {
            beginShare(viewId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {

    }

    /**
     * A web URL is resolved to ImageLoader's disk-cache file, which must already be cached, and
     * copied to a fixed temp name, so each community share overwrites the previous copy; if the
     * copy fails, the cache file is used in place. Any other string is treated as a local path.
     */
    private void resolveImagePath(String imageUrl) {
        if (Patterns.WEB_URL.matcher(imageUrl).matches()) {
            File file = ImageLoader.getInstance().getDiskCache().get(this.imageUrl);
            String tempPath = Constant.CACHE_DIR + "sharetemp.jpg";
            if (ImageUtils.copyImage(file.getAbsolutePath(), tempPath)) {
                imagePath = tempPath;
            } else {
                imagePath = file.getAbsolutePath();
            }
        } else {
            imagePath = imageUrl;
        }
    }

    /**
     * The duration from MediaUtil is scaled by 1000. fileName is the last path segment cut at its
     * first dot, so "/x/clip.v2.mp4" gives "clip".
     */
    private void fillMediaInfo() {
        mediaInfo.duration = MediaUtil.getVideoDuration(null, mediaInfo.filePath) * 1000;
        String[] items = mediaInfo.filePath.split("/");
        if (items != null && items.length > 0) {
            String[] names = items[items.length - 1].split("\\.");
            mediaInfo.fileName = names[0];
        }
    }

    /**
     * Updates the dialog and then posts ShareProgressRunnable with the same percent on the UI
     * thread.
     */
    final void updateProgress(int percent) {
        uploadProgressDialog.setProgress(percent);
        getActivity().runOnUiThread(new ShareProgressRunnable(this, percent));
    }

    private void showShareMore() {

        if (isFromSns && isVideoUrl) {
            mimeType = "text/plain";
            shareFilePath = shareUrl;
            shareText = shareContent;
        } else if (fileType != null && fileType.equals("mp4")) {
            mimeType = "video/mp4";
            shareFilePath = videoPath;
        } else {
            mimeType = "image/*";
            shareFilePath = imagePath;
        }
        ShareMoreFragment vg = ShareMoreFragment.newInstance(shareFilePath,
                mimeType, shareText);
        vg.show((BaseActivity) getActivity());
    }

    /**
     * Sends text to Weibo: the template from buildShareText, or shareContent when that is empty,
     * then a space and shareUrl when one exists.
     */
    private void shareToWeibo() {
        String text = buildShareText();
        String content = TextUtils.isEmpty(text) ? shareContent : text;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content + " "
                + (StringUtils.isEmpty(shareUrl) ? "" : shareUrl));
        intent.setPackage("com.sina.weibo");
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Community items use the "share_text_community" template, where "${memo}" plus a fullwidth
     * comma becomes the memo plus that comma, or is removed when memo is empty, and "${userName}"
     * becomes the logged-in name. Local items use "share_text_local" as stored.
     */
    private String buildShareText() {
        String value = null;
        if (isFromSns) {
            value = AppPrefs
                    .getInstance()
                    .getString("share_text_community")
                    .replace("${memo}\uFF0C",
                            TextUtils.isEmpty(memo) ? "" : memo + "\uFF0C")
                    .replace("${userName}", LoginManager.getInstance().getUserName());
        } else {
            value = AppPrefs.getInstance().getString(
                    "share_text_local");
        }
        return value;
    }

    private void openMichat() {
        // Acts only while the fragment is resumed.
        if (isResumed()) {
            dismiss();
            Bundle b = new Bundle();
            b.putString("video", shareUrl);
            b.putString("content", shareContent);
            b.putString("user", userName);
            if (isFromSns) {
                b.putString("imageurl", imageUrl);
            } else {
                b.putString("imageurl", imagePath);

            }
        }
    }

    /**
     * Pictures use their own file as the image. For videos a MINI_KIND thumbnail is written as a
     * quality-100 JPEG under a random name in the external storage "tmp" folder; when no bitmap is
     * produced or writing fails, imagePath stays null and the error is printed.
     */
    private void createVideoThumbnail() {
        if (!fileType.equals("mp4")) {
            imagePath = mediaInfo.filePath;
        } else {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaInfo.filePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                try {
                    String folder = Environment.getExternalStorageDirectory() + "/tmp/";

                    File dir = new File(folder);
                    // mkdir creates only this one folder level.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    imagePath = folder + "tmp" + new Random().nextInt()
                            + ".jpg";
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * If an output file ending in "end.mp4" already exists at the encoder's output path, it is
     * reused without encoding again; otherwise encoding starts and reports to messageHandler.
     */
    private void encodeVideo() {
        videoEncoder.setMediaInfo(mediaInfo, true);
        videoPath = videoEncoder.getOutputPath();

        File f = new File(videoPath);

        if (f.exists() && videoPath.endsWith("end.mp4")) {
            isEncoded = true;
        } else {
            isEncoded = false;
            videoEncoder.encode(messageHandler);
        }
    }

    /**
     * Until isEncoded is true this only shows the encoding dialog and returns. Once encoded,
     * WeChat, QQ, More and PribeRex use the local file. Every other target uploads through
     * ShareSender first.
     */
    final void uploadAndShare() {
        if (isEncoded) {
            // Closes the "encoding" progress that the else branch shows while waiting.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.dismissProgress();

            uploadProgressDialog = new HorizontalProgressDialogFragment();
            uploadProgressDialog.setMessage(getString(R.string.uploading));
            // Cancelling this dialog runs onCancel, which stops any upload in flight.
            uploadProgressDialog.setOnCancelListener(this);

            errorDialog = new BottomErrorDialogFragment();
            errorDialog.setProgressDialog(uploadProgressDialog);

            uploadProgressDialog.setProgress(0);
            Activity activity1 = getActivity();
            uploadProgressDialog.show(activity1);

            // WeChat and QQ receive the local file: shareUrl is set to videoPath, and shareVideo's
            // non-URL branch sends the file by intent.
            if (shareButtonId == R.id.btnWeixin || shareButtonId == R.id.btnQQ) {
                shareUrl = videoPath;
                dismissAllowingStateLoss();
                uploadProgressDialog.dismiss();
                shareVideo(shareButtonId);
            } else if (shareButtonId == R.id.btnMore) {
                showShareMore();
                dismissAllowingStateLoss();
                uploadProgressDialog.dismiss();
            } else if (shareButtonId == R.id.btnPribeRex) {
                dismissAllowingStateLoss();
                uploadProgressDialog.dismiss();
                mediaInfo.filePath = videoPath;
                openShareActivity();
            } else {
                // Targets that need a link upload first; the share finishes when onEvent receives
                // UploadSuccessEvent.
                uploadProgressDialog.setMessage(getString(R.string.uploading));
                isUploading = true;
                // The camera's serial number serves as the upload user id.
                userId = FirmwareManager.getInstance().getSerialNumber();
                // fall back to a placeholder id when none is known
                if ("".equals(userId)) {
                    userId = "Z22L00000000000";
                }
                try {
                    shareViaSender(userId, sourceName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else {
            BaseActivity ac = (BaseActivity) getActivity();
            ac.showProgressMessage(getString(R.string.encoding));
        }
    }

    final void startUploadTask() {
        // The task is kept in uploadTask so onCancel can cancel it.
        uploadTask = new UploadAsyncTask(this).execute();

    }

    /**
     * Shares with empty id and name when nobody is logged in, and always with empty tags; the
     * result goes to ShareInfoCallback.
     */
    final void sendToCommunity() {
        communityShareSender = new ShareSender();
        String userId = "";
        String userName = "";
        if (LoginManager.getInstance().isLoggedIn()) {
            userId = LoginManager.getInstance().getUserId();
            userName = LoginManager.getInstance().getUserName();
        }
        videoTags = "";
        communityShareSender.share(userId, userName, videoTitle, videoDesc, videoTags, new ShareInfoCallback(this));
    }

    /**
     * Sharing to PribeRex requires a login. Otherwise the login screen opens and this panel stays
     * open.
     */
    private void openShareActivity() {
        // Closes the panel only on success, so after logging in the user can tap PribeRex again.
        if (LoginManager.getInstance().isLoggedIn()) {
            dismiss();
            Intent v = new Intent(getActivity(), ShareActivity.class);
            v.putExtra("local_media_info", mediaInfo);
            startActivity(v);
        } else {
            startActivity(new Intent(getActivity(), XYLoginActivity.class));
        }
    }

    /**
     * Registers this fragment's handlers for the "Community" and "Localhost" requests of the
     * shared CommunityApi instance.
     */
    private void initApiClients() {
        CommunityApi api = CommunityApi.getInstance();
        api.addCallback("Community", new CommunityRequestCallback(this));
        api.addCallback("Localhost", new LocalhostRequestCallback(this));

    }

    /**
     * Message code posted in onCreate for videos outside the China region, which need no encoding.
     */
    private static final int SHOW_SHARE_FRAGMENT = 10001;
    /**
     * When true and encoding was required, every share button shows the failure toast and nothing
     * is shared.
     */
    boolean hasShareFailed = false;

    /**
     * Created by the field initializer, so it exists before onCreate passes it to the encoder and
     * posts SHOW_SHARE_FRAGMENT.
     */
    Handler messageHandler = new ShareMessageHandler(this);
}
