/*
 * Downloads one recorded clip from the camera and, once it arrives, loads it into a video-engine
 * storyboard that is previewed on a SurfaceView through a player session bound to a stream. Until
 * the download completes, the screen shows the clip's thumbnail and a percentage, and its controls
 * are disabled. Picking a filter or music entry edits the storyboard on an AsyncTask, with the
 * preview stopped before the edit and restarted after it. Sharing builds a new stream and a GIF or
 * MP4 producer session. The producer's status callbacks reach mHandler, which drives a progress
 * dialog and then opens the upload or share screen. mStoryboard, mStream, mPlayer and mProducer
 * are shared fields: the player and the producer each take a freshly built stream, so the preview
 * is torn down before a production starts.
 */
package com.dorvania.z13.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessage;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.event.ShareEvent;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.MyProgressDialogFragment;
import com.dorvania.z13.fragment.ShareWifiSelectFragment;
import com.dorvania.z13.module.CameraFileItem;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.util.CameraFileManageUtil;
import com.dorvania.z13.util.DateUtil;
import com.dorvania.z13.util.EngineManager;
import com.dorvania.z13.util.Utility;
import com.dorvania.z13.util.WifiAdmin;
import com.dorvania.z13.widget.HorizontalListView;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import evmetia.veenginev4.audioframe.MAudioFrame;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MContext;
import evmetia.veenginev4.session.MPlayerSession;
import evmetia.veenginev4.session.MProducerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MRect;

/**
 * Acts as its own surface callback, click and list-item listener, camera message callback and
 * download listener, so all of these events land on the one set of fields below.
 */
public class QuickVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, AdapterView.OnItemClickListener, CameraMessageCallback, CameraFileManageUtil.CameraFileDownLoadListener{
    /**
     * Engine context taken from EngineManager in onCreate; every session, clip and media source
     * below is initialised against it, and onDestroy uninitialises it after the storyboard.
     */
    private MContext s_engine;
    /**
     * Storyboard holding the downloaded clip at index 0; the filter, mute and music edits all
     * address that clip or the storyboard's data clip.
     */
    private MStoryboardSession mStoryboard;
    private MPlayerSession mPlayer;
    /**
     * Stream over the storyboard, rebuilt for each preview or production and released with the
     * session that used it.
     */
    private MStream mStream;
    private SurfaceView mSurfaceView;
    private TextView mbtn_filter,mbtn_bgmusic;
    private ImageButton mbtn_share, mbtn_play,mbtn_close;
    private WifiConfiguration mCurrentCofiguration;
    /**
     * Preview size in pixels, computed in onCreate and used as the player's display rectangle.
     */
    private int mPreWidth;
    private int mPreHeight;
    private ArrayList<Effect> effectDataList;
    private HorizontalListView listview;
    private Button btnFormat;
    private Button btnMuteOriginalSound;
    /**
     * Source frame size filled in by InitProSize; it stays 0 unless clip 0 has a source of type 1.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Aspect code, 43 or 169; onCreate reads the default 43 to size the preview before
     * insertImageOrVideoClip can change it.
     */
    private int ratio = 43;
    private MProducerSession mProducer;
    /**
     * True from the start of a production until the finish status or a cancel; onEvent will not
     * start a second production while it is set.
     */
    private boolean isProduced;
    /**
     * Production progress dialog; null means the first progress status has not arrived yet, and
     * mHandler creates it then.
     */
    private MyProgressDialogFragment dialog;
    private ProgressDialog mProducerProgress;
    private int tag = 0; //0滤镜, 1背景音乐
    /**
     * Output file of the current or last production, passed to the next screen or deleted on
     * cancel.
     */
    private String sharePath = "";
    private WifiAdmin mWifiAdmin;
    public static final int GIF = 0;
    public static final int MP4 = 1;

    private int mCurrentFormat = MP4;
    private RelativeLayout rlProgress;

    private ImageView ivQuickRecordThumb;
    private RelativeLayout rlProgressLayer;
    private ProgressBar pbDownload;
    private TextView tvDownload;
    /**
     * Set when the download finishes; surfaceCreated starts the preview only when this is true.
     */
    protected boolean mFileDownloaded;
    /**
     * Set first thing in onDestroy so that download callbacks arriving later leave the views
     * alone.
     */
    private boolean isDestroyed;
    /**
     * Mirrors the last setEnable call; onItemClick checks it because list clicks still reach the
     * listener.
     */
    private boolean enable;
    /**
     * Set by a ShareEvent; exit then relaunches the connection screen instead of just finishing.
     */
    private boolean isConnectChanged;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj carries the boxed mStatus set by the producer listeners, and arg1 and arg2 carry
            // the current time and duration.
            int status = (int)msg.obj;
            if (2 == status) {
                if (dialog == null) {
                    // The first progress message only opens the dialog and its value is not
                    // applied; later ones update it.
                    showProduceProgress(mCurrentFormat == MP4 ? "视频生成" : "GIF生成");
                } else {
                    int curr  = msg.arg1;
                    int total = msg.arg2;
                    // Float division, e.g. curr 1500 and total 6000 give 25. A total of 0 gives
                    // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                    int progress = (int)(100f * curr/total);
                    dialog.setProgress(progress);
                }
            } else if (4 == status) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                isProduced = false;
                // Releases the producer and then its stream, so the next preview or production
                // builds fresh ones.
                if (mProducer != null) {
                    uninitProducer();
                    uninitStream();
                }

                // Only a run whose last reported progress was 100 opens the next screen; a run
                // canceled before that just ends here.
                if (dialog != null && dialog.getProgress() == 100) {
                    Intent intent;
                    if (mCurrentFormat == MP4) {
                        intent = new Intent(QuickVideoActivity.this, QuickVideoUploadActivity.class);
                        intent.putExtra("wifiConfiguration", mCurrentCofiguration);
                        intent.putExtra("video", sharePath);
                        intent.putExtra("fileType", "mp4");
                    } else {
                        intent = new Intent(QuickVideoActivity.this, QuickVideoShareActivity.class);
                        intent.putExtra("gif", sharePath);
                        intent.putExtra("fileType", "gif");
                        intent.putExtra("wifiConfiguration", mCurrentCofiguration);
                    }
                    // MP4 output goes to the upload screen and GIF output to the share screen,
                    // both with the remembered Wi-Fi configuration; onActivityResult only calls
                    // super.
                    startActivityForResult(intent, 1);
                }
                // Cleared so the next production's first progress message creates a new dialog.
                dialog = null;
            }
        }
    };
    /**
     * Selected row in each list, kept apart so switching between the filter and music tabs
     * restores each highlight.
     */
    private int current_music = 0;
    private int current_effect = 0;
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return effectDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return effectDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, without reusing convertView.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontalistview_item, null);
            Effect effect = effectDataList.get(position);
            ImageView img = (ImageView) retval.findViewById(R.id.iv_pic);
            TextView time = (TextView) retval.findViewById(R.id.tv_time);
            TextView title = (TextView) retval.findViewById(R.id.tv_name);
            View mask = retval.findViewById(R.id.mask);
            //设置选中状态
            if (tag == 1) {
                if (current_music == position) {
                    effect.selected = true;
                } else {
                    effect.selected = false;
                }
            } else {
                if (current_effect == position) {
                    effect.selected = true;
                } else {
                    effect.selected = false;
                }
            }
            // The selected flag was just recomputed from current_music or current_effect for the
            // active tab, so a stale flag in the list never shows.
            if (effect.selected) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }

            time.setText("");
            title.setText(effect.title);
            img.setBackgroundResource(effect.thumbResource);
            return retval;
        }
    };
    private AmbaCommandHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes full screen before the layout is set, so the preview width below comes from the
        // full display.
        setFullScreen(true);
        setContentView(R.layout.camera_quick_record_share);

        Utility.loadLib(this);

        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        // Returning true consumes every touch, so while the overlay is visible (during
        // EffectSetTask) nothing beneath it gets input.
        rlProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivQuickRecordThumb = (ImageView) findViewById(R.id.ivQuickRecordThumb);
        // The extra "path" is required; it is the clip's path on the camera, and a missing extra
        // fails in the substring below.
        String path = getIntent().getStringExtra("path");
        ivQuickRecordThumb.setTag(path);
        CameraFileItem item = new CameraFileItem();
        // File name is the text after the last '/', e.g. ".../DCIM/100MEDIA/A.MP4" gives "A.MP4".
        item.setFileName(path.substring(path.lastIndexOf("/") + 1));
        item.setFilePath(path);
        item.setType("idr");
        item.setDisplay(ivQuickRecordThumb);
        // Swaps the camera's local DCIM prefix for the HTTP DCIM base, so the same file can be
        // fetched over HTTP.
        item.setHttpPath(path.replace("/tmp/fuse_d/DCIM/", com.dorvania.sports.lib.CameraAddress.httpDcim()));
        CameraFileManageUtil.getInstance().displayThumbnail(item);
        CameraFileManageUtil.getInstance().changeToVideoThumbnailList();
        // The listener is registered before download starts, so the progress and completion
        // callbacks below reach this activity.
        CameraFileManageUtil.getInstance().registerDownLoadListener(this);
        CameraFileManageUtil.getInstance().download(item);

        // The storyboard must exist before downloadComplete inserts the clip into it.
        s_engine = EngineManager.getInstance().getEngine();
        newStoryboard();
        mSurfaceView = (SurfaceView)findViewById(R.id.preview);

        WindowManager systemService = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Rounds the width down to a multiple of 4, e.g. 1082 becomes 1080.
        int yu = screenWidth % 4;
        if (0 != yu)
            mPreWidth = screenWidth - yu;
        else
            mPreWidth  = screenWidth;

        if (169 == ratio)
        {
            // 16:9 height is rounded up to a multiple of 4, e.g. 1080*9/16 = 607, 607 % 4 = 3,
            // giving 608.
            yu = (mPreWidth*9/16)%4;
            if (0 != yu)
                mPreHeight = mPreWidth*9/16+4-yu;
            else
                mPreHeight = mPreWidth*9/16;
        }
        else if (43 == ratio)
        {
           yu =  (mPreWidth*3/4)%4;
           // 4:3 height is not rounded, e.g. width 1080 gives 810.
           mPreHeight = (int) (1.0*mPreWidth*3/4);
        }

        effectDataList = new ArrayList<Effect>();

        Log.i("onCreate","the product width:@"+mPreWidth+" height:@"+mPreHeight);
        ViewGroup.LayoutParams prevLayout = mSurfaceView.getLayoutParams();
        prevLayout.width = mPreWidth;
        prevLayout.height = mPreHeight;
        mSurfaceView.setLayoutParams(prevLayout);
        ivQuickRecordThumb.setLayoutParams(prevLayout);
        // The surface buffer uses the unrounded screen width at 4:3, e.g. 1082 x 811, separately
        // from the layout size set above.
        mSurfaceView.getHolder().setFixedSize(screenWidth, screenWidth * 3 / 4);
        mSurfaceView.getHolder().addCallback(this);
        mbtn_share = (ImageButton) findViewById(R.id.btn_share);
        mbtn_share.setOnClickListener(this);
        mbtn_play = (ImageButton) findViewById(R.id.btnPlay);
        mbtn_play.setOnClickListener(this);
        mbtn_filter = (TextView) findViewById(R.id.btn_filter);
        mbtn_filter.setOnClickListener(this);
        mbtn_bgmusic = (TextView) findViewById(R.id.btn_bgmusic);
        mbtn_bgmusic.setOnClickListener(this);
        mbtn_close = (ImageButton) findViewById(R.id.btn_close);
        mbtn_close.setOnClickListener(this);
        btnFormat = (Button) findViewById(R.id.btnFormat);
        btnFormat.setOnClickListener(this);
        btnMuteOriginalSound = (Button) findViewById(R.id.btnMuteOriginalSound);
        btnMuteOriginalSound.setOnClickListener(this);
        rlProgressLayer = (RelativeLayout) findViewById(R.id.rlProgressLayer);
        pbDownload = (ProgressBar)findViewById(R.id.pbDownLoading);
        tvDownload = (TextView) findViewById(R.id.tvProgress);
        // Starts on the filter tab; the enabled states set just below are overridden by
        // setEnable(false) at the end of onCreate.
        tag = 0;

        listview= (HorizontalListView) findViewById(R.id.horizontallistview);
        setEffectData();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        mbtn_filter.setEnabled(false);
        mbtn_bgmusic.setEnabled(true);

        // Registration lets onEvent receive ShareEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mWifiAdmin = new WifiAdmin(this);
        // Looks up the saved configuration of the current network in the background, for the
        // screens started later.
        ScanWifiTask task = new ScanWifiTask();
        task.execute();
        mHelper = new AmbaCommandHelper(this);
        // controls stay disabled until the clip has been downloaded
        setEnable(false);
    }

    /**
     * Stops the preview first because the producer takes a new stream in mStream. isProduced keeps
     * repeated events from starting a second production.
     */
    public void onEvent(ShareEvent event) {
        isConnectChanged = true;
        stopPreview();
        if (mCurrentFormat == GIF && !isProduced) {
            produce_gif();
        } else if (mCurrentFormat == MP4 && !isProduced) {
            produce_mp4();
        }
    }

        /**
         * Lists theme file names that match a template kind and an aspect mode. For mode 43 and
         * "effect", names starting with "0f02" or "06" are kept; "06" names match in both modes.
         */
        public ArrayList<String> getTemplateList(String template, int mode)
        {
                File file = new File(s_engine.getThemePath());
                File[] listFiles = file.listFiles();
                ArrayList<String> result = new ArrayList<String>();
                for (int i = 0; i < listFiles.length; i++)
                {
                    String tmp = listFiles[i].getName();
                    if (template.equals("transition"))
                    {
                        if (tmp.startsWith("0400")&&169==mode)
                        {
                           result.add(tmp);
                        }
                        if (tmp.startsWith("0402")&&43==mode)
                        {
                            result.add(tmp);
                        }
                    }
                    else if(template.equals("effect"))
                    {
                        if ((tmp.startsWith("0f00")||tmp.startsWith("06"))&&169==mode)
                        {
                            result.add(tmp);
                        }
                        if ((tmp.startsWith("0f02")||tmp.startsWith("06")) && 43==mode)
                        {
                            result.add(tmp);
                        }
                    }

                }
            return result;
        }

        private void initEffectDate(){
            // 获取特技效果列表
            ArrayList<String> effectlist = getTemplateList("effect", 43);

        }

    /**
     * Source type follows the extension: jpg or jpeg gives 2, mp4 or 3gp gives 1, anything else
     * stays 0. A path with no '.' is compared as a whole, since lastIndexOf returns -1.
     */
    void insertImageOrVideoClip(String filePath)
    {
        if (filePath != null) {
            int msType = 0;
            int index = filePath.lastIndexOf('.');
            String prefix = filePath.substring(index + 1);

            if (prefix.equalsIgnoreCase("jpg") || prefix.equalsIgnoreCase("jpeg")) {
                msType = 2;
            } else if (prefix.equalsIgnoreCase("mp4") || prefix.equalsIgnoreCase("3gp")) {
                msType = 1;
            }

            // Nothing is inserted unless the engine reports the file editable; the flag value is
            // passed through as given.
            if (MUtils.isFileEditable(s_engine, filePath, 65537) == true) {
                MMediaSrc ms = initMediaSrc(filePath, msType);
                if (ms != null)
                {
                    //set the video ratio
                    MMediaSrc mediaSrc = ms;
                    MMediaSourceData sourceData=mediaSrc.getSource();
                    MFileInfo fileInfo=MUtils.getFileInfo(s_engine, (String)sourceData.mSource);
                    // Sets ratio only for exact 16:9 or 4:3 frames, e.g. 1920x1080 (1080*16 =
                    // 1920*9) gives 169 and 640x480 gives 43; other sizes keep the current value.
                    if(fileInfo.mFrameHeight*16==fileInfo.mFrameWidth*9)
                    {
                        ratio=169;
                    }
                    else if(fileInfo.mFrameHeight*4==fileInfo.mFrameWidth*3)
                    {
                        ratio=43;
                    }

                    // The media source becomes source 0 of a main scene, the scene becomes the
                    // main scene of a scene clip, and the clip goes into the storyboard. If the
                    // scene or clip cannot be built, the media source is released.
                    MScene scene = initMainScene();
                    if (scene==null){
                        uninitMediaSrc(ms);
                    }else{
                        MClip clip =  initClip(MClip.CLIP_TYPE_SCENE);
                        if (clip==null){
                            uninitMediaSrc(ms);
                            uninitClip(clip);
                        }else{
                            try {
                                scene.setSource(0, ms);
                                clip.setMainScene(scene);
                                // Insert exceptions are only logged, so a failed insert leaves the
                                // storyboard without clip 0 and the later edits find nothing at
                                // that index.
                                mStoryboard.insertClip(clip, -1 ,  false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds only cover, back-cover or scene clips; any other type, or an init failure, returns
     * null.
     */
    private MClip initClip(int clipType) {
        MClip clip = null;
        if ( clipType == MClip.CLIP_TYPE_COVER ||
                clipType == MClip.CLIP_TYPE_BACKCOVER ||
                clipType == MClip.CLIP_TYPE_SCENE ) {

            clip = new MClip();
            try {
                clip.init(clipType);
            } catch (Exception e) {
                uninitClip(clip);
                clip = null;
            }
        }
        return clip;
    }

    private void uninitClip(MClip clip) {
        if (clip != null) {
            try {
                clip.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Main scene backed by a fixed theme package under THEME_PATH; returns null if init fails,
     * after releasing the scene.
     */
    private MScene initMainScene(){
        MScene mainScene = new MScene();
        try {
            String pkgNmae="0200000000000001.pkg";
            mainScene.init(MScene.TYPE_MAIN, Constant.THEME_PATH+pkgNmae );
        } catch (Exception e) {
            uninitScene(mainScene);
            mainScene =null;
        }
        return mainScene;
    }

    private void uninitScene(MScene scene) {
        if (scene != null) {
            try {
                scene.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps a path and type in source data; on init failure the source is released and null is
     * returned, so callers must check.
     */
    private MMediaSrc initMediaSrc(Object src, int type)
    {
        MMediaSourceData srcData = new MMediaSourceData();
        srcData.mDataType = type;
        srcData.mSource = src;

        MMediaSrc ms = new MMediaSrc();
        try {
            ms.init(srcData);
        } catch (Exception e) {
            uninitMediaSrc(ms);
            ms = null;
            e.printStackTrace();
        }
        return ms;
    }

    private void uninitMediaSrc(MMediaSrc ms) {
        if (ms != null) {
            try {
                ms.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if a storyboard already exists; on init failure the field is reset to null
     * through unintStoryboard.
     */
    private void newStoryboard()
    {
        if (mStoryboard == null)
        {
            mStoryboard = new MStoryboardSession();
            try {
                mStoryboard.init(s_engine, new ISessionStatusListener()
                {
                    @Override
                    public void onSessionStatus(MProcessData proData) {

                    }
                });
            } catch (Exception e) {
                unintStoryboard();
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the field after unInit, so a second call does nothing.
     */
    private void unintStoryboard()
    {
        if (mStoryboard != null)
        {
            mStoryboard.unInit();
            mStoryboard = null;
        }
    }

    /**
     * Reads the frame size of clip 0's first source when its type is 1, for the producers' output
     * rectangles; it must run after insertImageOrVideoClip.
     */
    private void InitProSize(){
        MClip clip;
        MScene mainScene;
        MMediaSrc ms;
        int type;

        clip= mStoryboard.getClip(0);
        if (clip!=null){
            mainScene=clip.getMainScene();
            ms=mainScene.getSource(0);
            if (ms!=null){
                type=ms.getSourceType();
                if(1==type){
                    MFileInfo fileInfo=MUtils.getFileInfo(s_engine,(String)ms.getSource().mSource);
                    mWidth=fileInfo.mFrameWidth;
                    mHeight=fileInfo.mFrameHeight;
                }
            }
        }
    }
    /**
     * Entry 0 has a null package path, which EffectSetTask passes straight to the scene's
     * SetEffect; the other entries point at theme packages.
     */
    private void setEffectData(){
        effectDataList.clear();
        Effect effect1 = new Effect("无", null, R.drawable.origin);
        Effect effect2 = new Effect("Bright Beauty",Constant.THEME_PATH+"0600000000000018.pkg", R.drawable.brightbeau);
        Effect effect3 = new Effect("Curvel Evel",Constant.THEME_PATH+"0600000000000019.pkg", R.drawable.curvelevel);
        Effect effect4 = new Effect("Deep Quit",Constant.THEME_PATH+"0600000000000002.pkg", R.drawable.deep_quit);
        Effect effect5 = new Effect("Retro",Constant.THEME_PATH+"060000000000000b.pkg", R.drawable.retro);
        Effect effect6 = new Effect("Sepia",Constant.THEME_PATH+"0600000000000004.pkg", R.drawable.sepia);
        Effect effect7 = new Effect("8mmfilm", Constant.THEME_PATH+"0f02000000000002.pkg", com.ant.liao.R.drawable.icon);
        Effect effect8 = new Effect("Documentary", Constant.THEME_PATH+"0f02000000000004.pkg", R.drawable.documentary);
        Effect effect9 = new Effect("Sunshine", Constant.THEME_PATH+"0f02000000000003.pkg", R.drawable.sunshine);

        effectDataList.add(effect1);
        effectDataList.add(effect2);
        effectDataList.add(effect3);
        effectDataList.add(effect4);
        effectDataList.add(effect5);
        effectDataList.add(effect6);
        effectDataList.add(effect7);
        effectDataList.add(effect8);
        effectDataList.add(effect9);
    }

    /**
     * Entry 0 has an empty path, so choosing it only removes the music, because EffectSetTask
     * skips insertion for empty paths.
     */
    private void setMusicData(){
        effectDataList.clear();
        Effect effect1 = new Effect("无", "", R.drawable.default_music);
        Effect effect2 = new Effect("01.mp3", Constant.MUSIC_PATH+"01.mp3", R.drawable.default_music);
        Effect effect3 = new Effect("02.mp3", Constant.MUSIC_PATH+"02.mp3", R.drawable.default_music);
        Effect effect4 = new Effect("03.mp3", Constant.MUSIC_PATH+"03.mp3", R.drawable.default_music);

        effectDataList.add(effect1);
        effectDataList.add(effect2);
        effectDataList.add(effect3);
        effectDataList.add(effect4);
    }

    /**
     * Reports playing only when the player exists and its status code is 2.
     */
    private boolean isPlaying() {
        boolean bPlaing = false;
        if (mPlayer != null) {
            MPlayerStatus status = (MPlayerStatus)mPlayer.getStatus();
            if (status != null && status.mStatus == 2) {
                bPlaing = true;
            }
        }
        return bPlaing;
    }

    /**
     * Returns null while the surface is not valid, before surfaceCreated. An init failure is only
     * logged and the session object is still returned.
     */
    private MPlayerSession initPlayer(){
        MPlayerSession player = null;
        if (!mSurfaceView.getHolder().getSurface().isValid()) {
            return null;
        }
        MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0,0,mPreWidth,mPreHeight), mSurfaceView.getHolder());
        player = new MPlayerSession();
        try {
            player.init(s_engine,ctx,new ISessionStatusListener() {
                @Override
                public void onSessionStatus(MProcessData proData) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Stops, unbinds the stream and uninitialises in that order; the field is cleared in finally
     * even if a step throws. The stream itself is released separately.
     */
    public void uninitPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.unbindStream();
                mPlayer.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                mPlayer = null;
            }
        }
    }

    /**
     * Stream over the current storyboard with codec type 1; the object is returned even if init
     * threw.
     */
    private MStream initStream()
    {
        MStreamParam param = new MStreamParam();
        param.mCodecType = 1;

        MStream stream = new MStream();
        try {
            stream.init(mStoryboard, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    private void uninitStream() {
        if (mStream != null) {
            try {
                mStream.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mStream = null;
            }
        }
    }

    /**
     * When the connection changed for sharing, starts the connection screen in a cleared new task
     * with the saved Wi-Fi configuration; the activity finishes in both cases.
     */
    private void exit() {
        if (isConnectChanged) {
            Intent intent = new Intent(this, CameraConnectionActivityV2.class);
            intent.putExtra("wifiConfiguration", mCurrentCofiguration);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Right button dismisses the panel and leaves the screen through exit; left button only
     * dismisses.
     */
    private void showShareFinishDialog() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_share));
        data.putString("message", getString(R.string.share_finish));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) Fragment.instantiate(this, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                exit();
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

    @Override
    public void onBackPressed() {
        exit();
    }


    /**
     * Releases the player and then the stream; with no player it does nothing, and a stream left
     * by a production is not touched here.
     */
    public void stopPreview() {
        if (mPlayer != null) {
            try {
                uninitPlayer();
                uninitStream();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mPlayer = null;
            }
        }
    }

    /**
     * Builds the stream and player only when no player exists. If the surface is not valid yet,
     * the new stream is released and surfaceCreated will start again later. An existing paused
     * player simply resumes.
     */
    public void startPreivew() {
        if (!isPlaying()) {
            if (mPlayer == null) {
                mStream = initStream();
                mPlayer = initPlayer();
                try {
                    if (mPlayer == null) {
                        uninitStream();
                        return;
                    }
                    mPlayer.bindStream(mStream, 0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                mPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses only when the status reads playing.
     */
    public void pausePreview() {
        if (isPlaying()) {
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects a player from an earlier startPreivew; it does not build one.
     */
    public void resumePreview() {
        if (!isPlaying()) {
            try {
                mPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so download callbacks arriving during teardown skip the views.
        isDestroyed = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CameraFileManageUtil.getInstance().unRegisterDownLoadListener(this);
        CameraFileManageUtil.getInstance().stop();

        // The storyboard is released before the engine it was created on.
        unintStoryboard();

        if (s_engine != null) {
            try {
                s_engine.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player and stream are released when the activity leaves the foreground;
        // surfaceCreated rebuilds them when the surface returns.
        stopPreview();
        Log.i("Yan", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Before the download completes, downloadComplete starts the preview itself.
        if (mFileDownloaded) {
            startPreivew();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View view) {
        // Play restarts from scratch: the old player and stream are released and new ones are
        // built.
        if(view.getId() == mbtn_play.getId()) {
            stopPreview();
            startPreivew();
        } else if(view.getId() == mbtn_filter.getId()) {

            // Switches the list to filters, resets its rows and restyles both tab buttons; the
            // music selection index is kept.
            tag = 0;
            setEffectData();
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetInvalidated();

            mbtn_filter.setBackgroundResource(R.drawable.selet_nor);
            mbtn_filter.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mbtn_filter.setTextColor(getResources().getColor(R.color.main_camera_mode_textview_selected));

            mbtn_bgmusic.setBackgroundResource(R.drawable.camera_mode_normal);
            mbtn_bgmusic.setTypeface(Typeface.DEFAULT);
            mbtn_bgmusic.setTextColor(getResources().getColor(R.color.main_camera_mode_textview_normal));

        } else if(view.getId() == mbtn_bgmusic.getId()) {
            tag = 1;
            setMusicData();
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetInvalidated();
            
            mbtn_filter.setBackgroundResource(R.drawable.camera_mode_normal);
            mbtn_filter.setTypeface(Typeface.DEFAULT);
            mbtn_filter.setTextColor(getResources().getColor(R.color.main_camera_mode_textview_normal));

            mbtn_bgmusic.setBackgroundResource(R.drawable.selet_nor);
            mbtn_bgmusic.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mbtn_bgmusic.setTextColor(getResources().getColor(R.color.main_camera_mode_textview_selected));

        } else if (view.getId() == mbtn_share.getId()) {
            // Leads to a production either directly or through the network chooser, both via
            // ShareEvent handling in onEvent.
            showWifiListFragment();
        } else if (view.getId() == mbtn_close.getId()) {
            exit();
        } else if (view.getId() == btnFormat.getId()) {
            // Only flips the format; it applies to the next production.
            if (mCurrentFormat == GIF) {
                mCurrentFormat = MP4;
                btnFormat.setText("MP4");
            } else if (mCurrentFormat == MP4) {
                mCurrentFormat = GIF;
                btnFormat.setText("GIF");
            }
        } else if (view.getId() == btnMuteOriginalSound.getId()) {
            // Selected means the original sound is muted. Both branches stop the preview without
            // restarting it, so the change is heard after Play.
            if (btnMuteOriginalSound.isSelected()) {
                enableAudio();
                btnMuteOriginalSound.setSelected(false);
            } else {
                disableAudio();
                btnMuteOriginalSound.setSelected(true);
            }
        }
    }

    /**
     * If the phone is still on a network whose SSID contains "z13" or "Z13", a chooser for another
     * network is shown; otherwise a ShareEvent is posted at once.
     */
    private void showWifiListFragment() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        String ssid = wm.getConnectionInfo().getSSID();
        if (ssid.contains("z13") || ssid.contains("Z13")) {
            ShareWifiSelectFragment fragment = (ShareWifiSelectFragment) Fragment.instantiate(this, ShareWifiSelectFragment.class.getName(), null);
            ShareWifiSelectFragment.showPanel(this, fragment);
        } else {
            EventBus.getDefault().post(new ShareEvent());
        }
    }

    /**
     * Index 0 produces a GIF and index 1 an MP4.
     */
    public void xproduce() {
        String audioTracks[] = {"Gif", "Mp4"};
        new AlertDialog.Builder(this).setTitle("Select Format").setSingleChoiceItems(audioTracks, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    produce_gif();
                } else if (which == 1) {
                    produce_mp4();
                }
            }
        }).create().show();
    }

    /**
     * isProduced is set before the producer starts and reset if binding or starting throws. The
     * stream field is replaced, so the preview must be stopped first, as onEvent does.
     */
    public void produce_gif() {
        isProduced = true;
        mStream=initStream();
        mProducer = initProducer_Gif();
        try {
            mProducer.bindStream(mStream);
            mProducer.start();
        } catch (Exception e) {
            isProduced = false;
            e.printStackTrace();
        }
    }

    /**
     * Output name is a timestamp plus ".gif" in the download directory. Length is the storyboard
     * duration, and the output rectangle is half the source size, e.g. 1920x1080 gives 960x540.
     */
    private MProducerSession initProducer_Gif() {
        MProducerParam param = new MProducerParam();
        String fileName = DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + ".gif";
        sharePath = CameraFileManageUtil.VIDEO_DOWNLOAD_DIR + fileName;
        param.mDstFile = sharePath;
        param.bufferType = 1;
        param.mFileFormat = 15;
        param.mGifLen = mStoryboard.getDuration();
        param.mGifTimeSpan = 150;
        param.mVideoFrameRate = 4000;
        param.mVideoBitrate = 3072000;
        param.mGifLoop = -1;
        param.quanlity = 0;
        param.mMaxFileSize = 0;

        MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0,0,mWidth/2, mHeight/2), mSurfaceView.getHolder());
        MProducerSession producer = new MProducerSession();
        try {
            producer.init(s_engine, param, ctx, new ISessionStatusListener() {
                @Override
                public void onSessionStatus(MProcessData proData) {
                    // Forwards the status, current time and duration to mHandler, which runs the
                    // dialog and cleanup on its own thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = proData.mStatus;
                    msg.arg1 = proData.mCurTime;
                    msg.arg2 = proData.mDuration;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return producer;
    }

    /**
     * Same sequence as produce_gif, but with the MP4 producer.
     */
    public void produce_mp4() {
        isProduced = true;
        mStream = initStream();
        mProducer = initProducer_Mp4();
        try {
            mProducer.bindStream(mStream);
            mProducer.start();
        } catch (Exception e) {
            isProduced = false;
            e.printStackTrace();
        }
    }

    /**
     * Timestamped ".mp4" output at the full source size read by InitProSize.
     */
    private MProducerSession initProducer_Mp4() {
        MProducerParam param = new MProducerParam();
        String fileName = DateUtil.formatToNormalStyleV2(System.currentTimeMillis()) + ".mp4";
        sharePath = CameraFileManageUtil.VIDEO_DOWNLOAD_DIR + fileName;
        param.mDstFile = sharePath;
        param.bufferType = 0;
        param.mAudioFormat = 4;
        param.mVideoFormat = 4;
        param.mFileFormat = 1;
        param.mVideoFrameRate = 30000;
        param.mVideoBitrate = 6000000;
        param.quanlity = 1;
        param.mMaxFileSize = 0;

        MDisplayContext ctx = MDisplayContext.newInstance(new MRect(0,0,mWidth, mHeight), this.mSurfaceView.getHolder());
        MProducerSession producer = new MProducerSession();
        try {
            producer.init(s_engine, param, ctx, new ISessionStatusListener() {
                @Override
                public void onSessionStatus(MProcessData proData) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = proData.mStatus;
                    msg.arg1 = proData.mCurTime;
                    msg.arg2 = proData.mDuration;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return producer;
    }

    /**
     * Unbinds the stream before uninitialising; the field is cleared in finally.
     */
    private void uninitProducer() {
        if (mProducer != null) {
            try {
                mProducer.unbindStream();
                mProducer.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mProducer = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        Log.d("onItemClick", "pos " + pos + " onItemClick Start");
        // Ignored until the download completes and setEnable(true) has run.
        if (!enable) {
            return;
        }
        int size = effectDataList.size();
        for (int i = 0; i < size; i++) {
            effectDataList.get(i).selected = false;
        }
        final Effect effect = effectDataList.get(pos);
        effect.selected = true;
        // The index is stored for whichever tab is active, matching what getView reads back.
        if (tag == 1) {
            current_music = pos;
        } else {
            current_effect = pos;
        }
        mAdapter.notifyDataSetChanged();
        rlProgress.setVisibility(View.VISIBLE);
        // Posted so the overlay appears before the task starts; the AsyncTask is then executed
        // from the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new EffectSetTask().execute(effect.path);
            }
        });
    }

    //     添加滤镜
    private boolean addEffect(String pkg) {

         boolean result = true;
         // Applies the package to the main scene of clip 0, and returns false if the engine
         // throws.
         MClip clip = mStoryboard.getClip(0);
         MScene mainScene = clip.getMainScene();
         try {
             mainScene.SetEffect(pkg, null);
         } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
         return result;
    }

//     插入音乐
    private boolean insertAudioFrame(String bgmsc) {
        boolean result = true;
        stopPreview();
        // The frame covers half the track's audio duration from position 0, e.g. 60000 gives a
        // range of 0 to 30000. It goes on track 1, the same index that deleteAllMusic and
        // addAudioFadeOut use.
        MFileInfo info = MUtils.getFileInfo(s_engine, bgmsc);
        MAudioFrame frame = new MAudioFrame();
        try {
            frame.init();
            frame.setSource(bgmsc);
            frame.setType(1);
            MPositionRange range = new MPositionRange();
            range.mPos = 0;
            range.mLen = info.mAudioDuration/2;
            frame.setRange(range);
            frame.setRepeatMode(0);
            frame.setDB(0);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        try {
             mStoryboard.getDataClip().insertAudioFrame(1, frame, 0, info.mAudioDuration/2);
        } catch (Exception e) {
            result = false;
          e.printStackTrace();
        }
        return result;
    }

    /**
     * Mutes only the clip's own audio through source 0; added music is not affected.
     */
    private void disableAudio(){
        stopPreview();
        try{
            MClip clip = mStoryboard.getClip(0);
            MScene mainScene = clip.getMainScene();
            MMediaSrc mediaSrc = mainScene.getSource(0);
            mediaSrc.disableAudio(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableAudio(){
        stopPreview();
    	try{
            MClip clip = mStoryboard.getClip(0);
            MScene mainScene = clip.getMainScene();
            MMediaSrc mediaSrc = mainScene.getSource(0);
            mediaSrc.disableAudio(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    删除所有音乐
    public void deleteAllMusic() {
        // Walks backwards so each removal leaves the lower indices unchanged; each removed frame
        // is uninitialised.
        stopPreview();
        int count = mStoryboard.getDataClip().getAudioFrameCount(1);

        for (int i = count-1; i>= 0 ; i--) {
            MAudioFrame frame = mStoryboard.getDataClip().removeAudioFrame(1, i);
            try {
                frame.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades track 1 from 100 to 0 over the last 3000 ms, e.g. a 10000 ms storyboard fades from
     * 7000 to 10000. A storyboard shorter than 3000 ms gives a negative start.
     */
    private void addAudioFadeOut() {
        try {
//            添加渐出效果
            MFade fade = new MFade();
            fade.mStartPercent = 100;
            fade.mEndPercent = 0;
            MPositionRange fadeRange = new MPositionRange();
//          设置渐出音效时间段:最后三秒
            int dur = mStoryboard.getDuration();
            fadeRange.mPos =  dur - 3000;
            fadeRange.mLen = 3000;

            mStoryboard.getDataClip().setAudioTrackFade(1, fadeRange, fade);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProduceProgress(String title) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", getString(R.string.produce_file));
        dialog = (MyProgressDialogFragment) MyProgressDialogFragment.instantiate(this, MyProgressDialogFragment.class.getName(), data);
        // Cancel stops the producer, deletes any partial output, dismisses the dialog and clears
        // isProduced.
        dialog.setButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mProducer.cancel();
                    File file = new File(sharePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    dialog.dismiss();
                    isProduced = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setMax(100);
        dialog.setProgress(0);
        MyProgressDialogFragment.showPanel(this, dialog);
    }

    /**
     * Besides the views, stores the flag in enable, which onItemClick checks itself.
     */
    private void setEnable(boolean flag) {
        mbtn_bgmusic.setEnabled(flag);
        mbtn_filter.setEnabled(flag);
        mbtn_play.setEnabled(flag);
        btnMuteOriginalSound.setEnabled(flag);
        btnFormat.setEnabled(flag);
        listview.setEnabled(flag);
        mbtn_share.setEnabled(flag);
        enable = flag;
    }

    @Override
    public void onReceiveMessage(CameraMessage msg, JSONObject json) {

    }

    @Override
    public void onReceiveErrorMessage(CameraMessage msg, JSONObject json) {

    }

    @Override
    public void onReceiveNotification(JSONObject json) {

    }

    @Override
    public void startDownLoad(CameraFileItem item) {

    }

    @Override
    public void downloadComplete(CameraFileItem item) {
        // Order matters: the clip is inserted before InitProSize reads its frame size and before
        // the preview starts. mFileDownloaded also lets a later surfaceCreated start the preview.
        if (!isDestroyed) {
            setEnable(true);
            mFileDownloaded = true;
            tvDownload.setText("100%");
            ivQuickRecordThumb.setVisibility(View.GONE);
            rlProgressLayer.setVisibility(View.GONE);
            insertImageOrVideoClip(item.getDestPath());
            InitProSize();
            startPreivew();
            CameraFileManageUtil.getInstance().clear();
        }
    }

    @Override
    public void downloadFailed(CameraFileItem item) {
        // Hides only the progress layer; the controls stay disabled.
        if (!isDestroyed) {
            rlProgressLayer.setVisibility(View.GONE);
            CameraFileManageUtil.getInstance().clear();
        }
    }

    @Override
    public void downloadCancled(CameraFileItem item) {

    }

    @Override
    public void downloadContinue(CameraFileItem item) {

    }

    @Override
    public void downloadSpeed(CameraFileItem item) {
        // A zero size is skipped to avoid dividing by zero; e.g. 512 of 2048 shows "25%".
        if (item.getSize() == 0) {
            return;
        }
        tvDownload.setText((item.getCurrentSize()*100)/item.getSize() + "%");
    }


    /**
     * One row of either list: a display title, a filter package or music path (null or empty for
     * none), a drawable id and a selection flag that getView recomputes.
     */
    public class Effect {
        public Effect(String title, String path, int src) {
            this.title = title;
            this.path = path;
            this.thumbResource = src;
        }

        public String title;

        int thumbResource;

        public String path;
        boolean selected;
    }

    /**
     * Keeps the saved configuration whose SSID equals the connected one; if several match, the
     * last one wins, and with no match the field stays null.
     */
    class ScanWifiTask extends  AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mWifiAdmin.startScan();
            if(mWifiAdmin.getConfiguration() != null) {
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                String ssid = wifiManager.getConnectionInfo().getSSID();
                for (WifiConfiguration configuration : mWifiAdmin.getConfiguration()) {
                    if (configuration.SSID != null && configuration.SSID.equals(ssid)) {
                        mCurrentCofiguration = configuration;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Runs one list choice: the preview stops on the UI thread, the storyboard edit runs in the
     * background, and the preview restarts afterwards.
     */
    class  EffectSetTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopPreview();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            String path = params[0];
            // tag picks the edit: 0 applies a filter, 1 removes all music, inserts the chosen file
            // when its path is not empty, and always adds the fade-out.
            if(tag == 0) {
                result = addEffect(path);
            } else if(tag == 1) {
                deleteAllMusic();
                if (!TextUtils.isEmpty(path)) {
                    result = insertAudioFrame(path);
                }
                addAudioFadeOut();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            rlProgress.setVisibility(View.GONE);
            if(result) {

            }
            // The preview restarts whether or not the edit succeeded, once the overlay is hidden.
            startPreivew();
        }
    }
}
