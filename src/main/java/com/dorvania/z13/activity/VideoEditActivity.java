/*
 * Hosts the video editing screen for a storyboard that VideoCropActivity hands over: it previews
 * the storyboard, swaps editing panels in one container when EventBus delivers change requests,
 * and exports the result as GIF or MP4. Preview runs a player session bound to a stream built from
 * the storyboard, and export runs a producer session bound to a fresh stream. Producer status
 * callbacks reach mHandler, which drives a progress dialog and releases the producer and stream
 * when status 4 arrives. The stream field is shared by both paths, so uninitStream releases
 * whichever stream was built last. Helpers change the current clip (filter, transition, text,
 * speed, original audio) and the background music track, and the storyboard is deleted through
 * VideoCropActivity in onDestroy.
 */
package com.dorvania.z13.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.event.ChangeFragmentEvent;
import com.dorvania.z13.fragment.EditVideoFliterFragment;
import com.dorvania.z13.fragment.EditVideoFunctionFragment;
import com.dorvania.z13.fragment.EditVideoMusicFragment;
import com.dorvania.z13.fragment.EditVideoSharedFragment;
import com.dorvania.z13.fragment.EditVideoTemplateFragment;
import com.dorvania.z13.fragment.EditVideoTransitionFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.util.EngineManager;
import com.dorvania.z13.util.MediaSrcManager;
import com.dorvania.z13.util.SceneManager;
import com.dorvania.z13.util.TemplateManager;
import com.dominantcolors.VideoInfo;
import com.xiaomi.xy.sportscamera.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veenginev4.audioframe.MAudioFrame;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.basicstruct.MSceneSourceInfo;
import evmetia.veenginev4.basicstruct.MStreamParam;
import evmetia.veenginev4.basicstruct.MTextInfo;
import evmetia.veenginev4.clip.MClip;
import evmetia.veenginev4.mediasrc.MMediaSrc;
import evmetia.veenginev4.scene.MScene;
import evmetia.veenginev4.session.ISessionStatusListener;
import evmetia.veenginev4.session.MPlayerSession;
import evmetia.veenginev4.session.MProducerSession;
import evmetia.veenginev4.session.MStoryboardSession;
import evmetia.veenginev4.stream.MStream;
import evmetia.veenginev4.template.MTemplateProcessor;
import evmetia.veenginev4.thumbnail.MThumbnailMgr;
import evmetia.veenginev4.thumbnail.MThumbnailSrcInfo;
import evmetia.veenginev4.veutils.MUtils;
import evmetia.veutils.MBitmap;
import evmetia.veutils.MColorSpace;
import evmetia.veutils.MRect;

public class VideoEditActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener{

    /**
     * Panels that share the container fm_edit_content; each is created the first time it is
     * switched to and afterwards only hidden and shown, so its state survives switching. Only
     * functionFragment is created in onCreate.
     */
    private EditVideoFunctionFragment functionFragment;
    private EditVideoTemplateFragment templateFragment;
    private EditVideoFliterFragment fliterFragment;
    private EditVideoMusicFragment musicFragment;
    private EditVideoTransitionFragment transitionFragment;
    private EditVideoSharedFragment sharedFragment;
    /**
     * Taken in onCreate; every panel transaction in this class goes through it.
     */
    private FragmentManager fragmentMgr;

    /**
     * Preview size in pixels from the launching intent; it sizes the display frame, the player's
     * display rectangle and the thumbnail display context.
     */
    private int mPreWidth;
    private int mPreHeight;
    private SurfaceView mSurfaceView;
    /**
     * Stream built from the storyboard and used by both the preview player and the producer; each
     * initStream call replaces it and uninitStream releases it.
     */
    private MStream mStream;
    /**
     * Null whenever preview has been torn down; startPreivew treats null as the signal to rebuild
     * both player and stream.
     */
    private MPlayerSession mPlayer;
    /**
     * Export session, set by produce_gif or produce_mp4 and cleared by uninitProducer on status 4
     * or in onDestroy; the progress dialog's buttons act on it.
     */
    private MProducerSession mProducer;
    /**
     * Obtained from VideoCropActivity's static holder; this activity reads and edits it and ends
     * its life through VideoCropActivity only in onDestroy.
     */
    private MStoryboardSession mStoryboard;
    private ImageView mbtn_backup;
    private ImageView mbtn_share;
    private ImageView mbtn_play;
    private ImageView mbtn_thumbnail;
    private TextView mtv_videoname;
    private SurfaceView mSV_for_thumb;

    private int mEnableOA = 1;

    private VideoInfo mVideoinfo = null;
    /**
     * Rows for mTemplateAdapter, each with title, description, thumbnail (a Drawable) and path
     * keys; each set*Data method replaces the whole list.
     */
    private ArrayList<Map<String, Object>> mTemplateData = null;
    /**
     * Rows for mEditAdapter, one map per clip, built by initClipsData.
     */
    private ArrayList<Map<String, Object>> mEditData = null;
    /**
     * Used inside dialog click handlers, where this would refer to the listener instead of the
     * activity.
     */
    private Context mContext = this;
    /**
     * Destination of the latest export, given a new timestamped name each time a producer is set
     * up.
     */
    private String sharePath = "";
    /**
     * Index of the clip that every single-clip edit acts on; it starts at 0.
     */
    private int mCurrentClip = 0;
    private float rate = 1.0f;
    /**
     * Created on the first status-2 message and kept after dismissal, so later exports reuse the
     * same dialog.
     */
    private ProgressDialog mProducerProgress;

    /**
     * Panel codes used across this class: 0 template, 1 filter, 2 music, 3 transition, 4 function,
     * 5 share.
     */
    public int currentFragment = 4;   //初始为4，OnCreate为functionFragement

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry a bundle "array" whose int array "param" holds preview
        // width then height, plus a VideoInfo parcel under "videoinfo"; a missing bundle or array
        // throws a NullPointerException here.
        super.onCreate(savedInstanceState);
        /* 初始化View*/
        setContentView(R.layout.edit_video_layout);
        setFullScreen(true);

        /* 为了接收到ChangeFragmentEvent的消息*/
        EventBus.getDefault().register(this);

        /*获取上一个Activity传来的数据，并初始化View*/
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("array");
        int[] param =  bundle.getIntArray("param");
        mPreWidth = param[0];
        mPreHeight = param[1];
        mVideoinfo = intent.getParcelableExtra("videoinfo");

        // Must be set before initViews, whose thumbnail surface callback reads the current clip
        // from it.
        mStoryboard = VideoCropActivity.getStoryboard();

        // Runs after the size and video info are known, because it sizes the display frame and
        // takes the title from them.
        initViews();

        /* 添加第一个Fragment，functionFragment*/
        fragmentMgr = getFragmentManager();
        // The function panel is added rather than replaced, so later switches only hide and show
        // panels inside the same container.
        FragmentTransaction transation = fragmentMgr.beginTransaction();
        functionFragment = new EditVideoFunctionFragment();
        transation.add(R.id.fm_edit_content, functionFragment);
        transation.commit();
        currentFragment = 4;
    }

    /**
     * Attaches click handling to back, share and play, titles the screen with the video file name,
     * sizes the display frame and registers surface callbacks; the preview surface gets the
     * activity's own callbacks, which take no action.
     */
    private void initViews(){

        Log.i("onCreate", "the preview width:@"+mPreWidth+" height:@"+mPreHeight);

        /* 设置后退的ImageView*/
        mbtn_backup = (ImageView) findViewById(R.id.btn_backup);
        mbtn_backup.setOnClickListener(this);

        /* 设置分享的ImageView*/
        mbtn_share = (ImageView)findViewById(R.id.btn_share);
        mbtn_share.setOnClickListener(this);

        /* 设置视频Name的TextView*/
        mtv_videoname = (TextView)findViewById(R.id.tv_videoname);
        // Keeps the text between the last '/' and the last '.', so "/a/b/clip01.mp4" is shown as
        // "clip01".
        mtv_videoname.setText(mVideoinfo.mUrl.subSequence(mVideoinfo.mUrl.lastIndexOf('/') + 1, mVideoinfo.mUrl.lastIndexOf('.')));

        /* 设置FrameLayout*/
        FrameLayout fl = (FrameLayout)findViewById(R.id.edit_dispaly);
        ViewGroup.LayoutParams lp = fl.getLayoutParams();
        lp.width = mPreWidth;
        lp.height = mPreHeight;
        // Gives the display area the same size as the rectangle that initPlayer and
        // getClipThumbnail pass to the engine.
        fl.setLayoutParams(lp);

        /* 设置预览的SurfaceView*/
        mSurfaceView = (SurfaceView)findViewById(R.id.edit_preview);
        mSurfaceView.getHolder().addCallback(this);

        /* 创建SurfaceView，surfaceChanged再进行缩略图的设置*/
        mbtn_thumbnail = (ImageView)findViewById(R.id.edit_thumbnail);
        mSV_for_thumb = (SurfaceView)findViewById(R.id.edit_for_thumbnail);
        // This surface only supplies a display context to getClipThumbnail; the thumbnail is
        // rendered once the surface reports a size.
        mSV_for_thumb.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Renders only while the surface is valid, because getClipThumbnail builds its
                // display context from this holder; every size change renders the current clip's
                // thumbnail again.
                if (mSV_for_thumb.getHolder().getSurface().isValid()){
                    mbtn_thumbnail.setImageBitmap(getClipThumbnail(mStoryboard.getClip(mCurrentClip)));
                }
            }
        });

        /* 播放按钮*/
        mbtn_play = (ImageView)findViewById(R.id.edit_play);
        mbtn_play.setOnClickListener(this);
    }

    /**
     * EventBus calls this for each posted ChangeFragmentEvent once onCreate has registered the
     * activity. from selects the panel being left and the helper that knows its allowed targets;
     * an unknown from code commits an empty transaction.
     */
    public void onEvent(ChangeFragmentEvent event){
        /* 收到ChangeFragmentEvent事件后进行Fragment转换*/
        int from = event.getFrom();
        int to = event.getTo();
        FragmentTransaction transation = fragmentMgr.beginTransaction();
        switch (from){
            case 0:
                CommonChangeTo(transation, templateFragment, to);
                break;
            case 1:
                CommonChangeTo(transation, fliterFragment, to);
                break;
            case 2:
                CommonChangeTo(transation, musicFragment, to);
                break;
            case 3:
                CommonChangeTo(transation, transitionFragment, to);
                break;
            case 4:
                functionChangeTo(transation, to);
                break;
            case 5:
                shareChangeTo(transation, to);
                break;
            default:
                break;
        }
        // Committed even when a helper returned early on an unsupported target, so the hide of the
        // source panel still takes effect while currentFragment keeps its old code.
        transation.commit();
    }

    /**
     * Leaves the share panel for any of codes 0 to 4, adding the target on first use and showing
     * it afterwards. A target of 5 or any unknown code returns before currentFragment is updated,
     * with the hide already queued.
     */
    private void shareChangeTo(FragmentTransaction transation, int to){
        transation.hide(sharedFragment);
        switch (to){
            case 0:
                if (templateFragment == null){
                    templateFragment = new EditVideoTemplateFragment();
                    transation.add(R.id.fm_edit_content, templateFragment);
                }else{
                    transation.show(templateFragment);
                }
                break;
            case 1:
                if (fliterFragment == null){
                    fliterFragment = new EditVideoFliterFragment();
                    transation.add(R.id.fm_edit_content, fliterFragment);
                }else{
                    transation.show(fliterFragment);
                }
                break;
            case 2:
                if (musicFragment == null){
                    musicFragment = new EditVideoMusicFragment();
                    transation.add(R.id.fm_edit_content, musicFragment);
                }else{
                    transation.show(musicFragment);
                }
                break;
            case 3:
                if (transitionFragment == null){
                    transitionFragment = new EditVideoTransitionFragment();
                    transation.add(R.id.fm_edit_content, transitionFragment);
                }else{
                    transation.show(transitionFragment);
                }
                break;
            case 4:
                if (functionFragment == null){
                    functionFragment = new EditVideoFunctionFragment();
                    transation.add(R.id.fm_edit_content, functionFragment);
                }else{
                    transation.show(functionFragment);
                }
                break;
            default:
                return;
        }
        currentFragment = to;
    }

    /**
     * Shared exit for panels 0 to 3, which can only go to the function panel (4) or the share
     * panel (5); other targets return without changing currentFragment. fragment is the panel
     * being hidden and must be non-null.
     */
    private void CommonChangeTo(FragmentTransaction transation, Fragment fragment, int to){
        transation.hide(fragment);
        switch (to){
            case 4:
                if (functionFragment == null){
                    functionFragment = new EditVideoFunctionFragment();
                    transation.add(R.id.fm_edit_content, functionFragment);
                }else{
                    transation.show(functionFragment);
                }
                break;
            case 5:
                if (sharedFragment == null){
                    sharedFragment = new EditVideoSharedFragment();
                    transation.add(R.id.fm_edit_content, sharedFragment);
                }else{
                    transation.show(sharedFragment);
                }
                break;
            default:
                return;
        }
        currentFragment = to;
    }


    /**
     * Leaves the function panel for codes 0, 1, 2, 3 or 5; a target of 4 returns early like any
     * unknown code.
     */
    private void functionChangeTo(FragmentTransaction transation, int to){
        transation.hide(functionFragment);
        switch (to){
            case 0:
                if (templateFragment == null){
                    templateFragment = new EditVideoTemplateFragment();
                    transation.add(R.id.fm_edit_content, templateFragment);
                }else{
                    transation.show(templateFragment);
                }
                break;
            case 1:
                if (fliterFragment == null){
                    fliterFragment = new EditVideoFliterFragment();
                    transation.add(R.id.fm_edit_content, fliterFragment);
                }else{
                    transation.show(fliterFragment);
                }
                break;
            case 2:
                if (musicFragment == null){
                    musicFragment = new EditVideoMusicFragment();
                    transation.add(R.id.fm_edit_content, musicFragment);
                }else{
                    transation.show(musicFragment);
                }
                break;
            case 3:
                if (transitionFragment == null){
                    transitionFragment = new EditVideoTransitionFragment();
                    transation.add(R.id.fm_edit_content, transitionFragment);
                }else{
                    transation.show(transitionFragment);
                }
                break;
            case 5:
                if (sharedFragment == null){
                    sharedFragment = new EditVideoSharedFragment();
                    transation.add(R.id.fm_edit_content, sharedFragment);
                }else{
                    transation.show(sharedFragment);
                }
                break;
            default:
                return;
        }
        currentFragment = to;
    }

    /**
     * Removes text overlays (source type 4) from video-frame track 0 of the current clip and
     * releases each removed scene. The loop runs getVideoFrameCount times, but every pass reads
     * index 0, never i, so it acts only on whatever frame sits at index 0 on each pass.
     */
    private void delDrawtext(){
        MClip clip =  mStoryboard.getClip(mCurrentClip);
        int count = clip.getVideoFrameCount(0);
        for (int i = 0; i <count; i++){
            MScene scene = null;
            scene = clip.getVideoFrame(0,0);
            if (scene != null){
                MMediaSrc ms = scene.getSource(0);
                int srcType = ms.getSourceType();
                /* 4 为文字类型的源*/
                if (4 == srcType) {
                    // The scene is detached from the clip before unInit; a failing unInit is only
                    // logged and the scene stays detached.
                    clip.removeVideoFrame(0,0);
                    try {
                        scene.unInit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds one row map per storyboard clip for mEditAdapter, or a single placeholder row when
     * there are no clips. R.drawable.gray marks an absent item in the icon keys, and mEditAdapter
     * turns that into a hidden view.
     */
    private void initClipsData(){
        mEditData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;
        int clipcount = mStoryboard.getClipCount();
        Log.e("initClips", "the clips count is "+clipcount);
        if (clipcount == 0){
            map = new HashMap<String, Object>();
            map.put("clipthumb",R.drawable.gray); 		// thumbnail 加载前的图片
            map.put("transition", R.drawable.gray); 	//  转场 图片
            map.put("time", "");						//  时  间 文本
            map.put("title", "no clip,please add.");				//视频 名  座列表显示的文本
            map.put("filter", R.drawable.gray);			//  视频滤镜 图标显示和隐藏
            map.put("drawtext", R.drawable.gray);		//  视频绘图 图标显示和隐藏
            map.put("bgmusic", R.drawable.gray);		//  背景声音 图标显示和隐藏
            mEditData.add(map);
        }

        for (int i = 0; i < clipcount; i++){
            MClip clip = mStoryboard.getClip(i);
            MScene mainscene = clip.getMainScene();
            map = new HashMap<String, Object>();
            map.put("clipthumb",R.drawable.gray); 		// thumbnail 加载前的图片
            if (clip.getTransition() == null){
                map.put("transition", R.drawable.darkblack); 	//  转场 图片
            }
            else{
                map.put("transition", R.drawable.zhuanchang_nor); 	//  转场 图片
            }
            // The duration is integer-divided to whole seconds and shown as minutes:seconds
            // without zero padding, so 125400 becomes 125 s and "2:5".
            int sec 			= (clip.getDuration()/1000);
            String time 		= (sec/60)+":"+(sec%60);
            map.put("time", time);						//  时  间 文本
            map.put("title", "clip "+i);				//视频 名  座列表显示的文本
            if (mainscene.getEffect().isEmpty()) {
                map.put("filter", R.drawable.gray);			//  视频滤镜 图标显示和隐藏
            }
            else{
                map.put("filter", R.drawable.lvjing_nor);			//  视频滤镜 图标显示和隐藏
            }
            int effectcount = clip.getVideoFrameCount(0);
            // Frames are checked in order: a text frame stores text_nor, and a last frame that is
            // not text stores gray. So frames [text, video] end as gray and [video, text] end as
            // text_nor.
            for (int j = 0; j < effectcount; j++){
                MMediaSrc ms = null;
                MScene effectscene = clip.getVideoFrame(0,j);
                ms = effectscene.getSource(0);
                int srcType = ms.getSourceType();
                if (4 == srcType) {
                    map.put("drawtext", R.drawable.text_nor);
                }
                else{
                    if (j == effectcount - 1){
                        map.put("drawtext", R.drawable.gray);
                    }
                }
            }
            // Covers clips with no frames on track 0, where the loop above never runs.
            if (map.get("drawtext") == null){
                map.put("drawtext", R.drawable.gray);
            }
            // Counted on the storyboard's data clip, not on this clip, so every row shows the same
            // music state.
            int audiocount = mStoryboard.getDataClip().getAudioFrameCount(1);
            if (audiocount > 0){
                map.put("bgmusic", R.drawable.yinyue_nor);		//  背景声音 图标显示和隐藏
            }else{
                map.put("bgmusic", R.drawable.gray);
            }
            mEditData.add(map);
        }
    }

    /**
     * True only when a player exists and reports status code 2; a null player or a null status
     * counts as not playing.
     */
    private boolean isPlaying(){
        boolean playing = false;
        if(mPlayer != null){
            MPlayerStatus status = (MPlayerStatus) mPlayer.getStatus();
            if (status != null ) {
                /* 2 为播放中*/
                if(status.mStatus == 2)
                    playing = true;
            }
        }
        return playing;
    }

    /**
     * Creates a player session that renders into the preview surface over a rectangle of the
     * preview size, with status callbacks ignored. An init failure is only logged, and the session
     * is returned anyway.
     */
    private MPlayerSession initPlayer(){
        MDisplayContext ctx = MDisplayContext.newInstance(
                new MRect(0, 0, mPreWidth, mPreHeight), mSurfaceView.getHolder());
        MPlayerSession player  = new MPlayerSession();
        try {
            player.init(EngineManager.getInstance().getEngine(), ctx, new ISessionStatusListener(){

                @Override
                public void onSessionStatus(MProcessData data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Stops, unbinds and releases the player in that order; an exception skips the remaining
     * steps, but the finally block always clears mPlayer. mStream is left alone.
     */
    public void uninitPlayer(){
        if (mPlayer != null){
            try {
                mPlayer.stop();
                mPlayer.unbindStream();
                mPlayer.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                mPlayer = null;
            }

        }
    }
    /**
     * 创建MStream，并进行各种初始化
     */
    private MStream initStream(){
        // Codec type 1 is the only parameter set; the stream covers the whole storyboard, and an
        // init failure is only logged.
        MStreamParam param = new MStreamParam();
        param.mCodecType = 1 ;
        MStream stream = new MStream();
        try {
            stream.init(mStoryboard, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Releases and clears mStream no matter which path built it, so a call made during export
     * releases the producer's stream as well.
     */
    private void uninitStream(){
        if (mStream != null){
            try {
                mStream.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                mStream = null;
            }
        }
    }

    /**
     * A full teardown rather than a pause: it releases the player and then the stream, so the next
     * startPreivew rebuilds both from the current storyboard. With no player it does nothing,
     * which leaves a stream built for export untouched.
     */
    public void stopPreview(){
        if (mPlayer != null){
            try {
                uninitPlayer();
                uninitStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                mPlayer = null;
            }

        }
    }

    /**
     * Player and stream are rebuilt only when mPlayer is null; an existing paused or stopped
     * player just plays again. The stream is built first because bindStream takes it, and a call
     * while already playing does nothing.
     */
    public void startPreivew() {

        if(!isPlaying()){
            if(mPlayer == null){
                mStream = initStream();
                mPlayer = initPlayer();
                try {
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
     * Pauses only when isPlaying reports status 2, so with no player it does nothing.
     */
    public void pausePreview(){
        if(isPlaying()){
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike startPreivew it never builds a player, so mPlayer must already exist; when not
     * playing it calls play directly.
     */
    public void resumePreview(){
        if (!isPlaying()){
            try {
                mPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 当界面退出时处理功能*/
    @Override
    protected void onDestroy() {
        // The producer is released before the stream it is bound to, and pending status messages
        // are removed from mHandler. Preview sessions are already gone, because onPause runs
        // before onDestroy and tears them down.
        uninitProducer();
        uninitStream();
        mHandler.removeCallbacksAndMessages(null);
        if (mProducerProgress != null) {
            mProducerProgress.dismiss();
        }
        // Ends the shared storyboard; this stays after the release of the sessions that read it.
        VideoCropActivity.deleteStoryboard();

        // Pairs with the register in onCreate, so EventBus stops delivering onEvent calls to this
        // activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /* 当界面不可见时处理功能，停止播放*/
    @Override
    protected void onPause(){
        super.onPause();
        // Preview is torn down completely whenever the activity leaves the foreground. onResume
        // does not restart it, so preview comes back only through a later startPreivew call.
        stopPreview();
        Log.i("Yan", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * The preview surface reaches the player only through its holder in initPlayer, so these
     * callbacks take no action and starting preview does not depend on them.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    public void onClick(View view) {
        // Only the back button is acted on. In the function fragment (4) it finishes the activity;
        // in the filter, music, transition and share fragments it goes back to the function fragment.
        if (view.getId() != mbtn_share.getId() && view.getId() == mbtn_backup.getId()){
            // The template panel (0) and unknown codes fall to default, and finishing at 4 still
            // commits the empty transaction.
            FragmentTransaction transation = fragmentMgr.beginTransaction();
            switch (currentFragment) {
                case 1:
                    // Created if missing only so the helper has a non-null panel to hide.
                    if(fliterFragment == null){
                        fliterFragment = new EditVideoFliterFragment();
                    }
                    CommonChangeTo(transation, fliterFragment, 4);
                    break;
                case 2:
                    if(musicFragment == null){
                        musicFragment = new EditVideoMusicFragment();
                    }
                    CommonChangeTo(transation, musicFragment, 4);
                    break;
                case 3:
                    if(transitionFragment == null){
                        transitionFragment = new EditVideoTransitionFragment();
                    }
                    CommonChangeTo(transation, transitionFragment, 4);
                    break;
                case 4:
                    finish();
                    break;
                case 5:
                    if(sharedFragment == null){
                        sharedFragment = new EditVideoSharedFragment();
                    }
                    shareChangeTo(transation, 4);
                    break;
                default:
                    break;
            }
            transation.commit();
        }
    }

    /**
     * Restarts preview from scratch so that a new stream is built from the edited storyboard;
     * pausing and playing would keep the old stream bound to the player.
     */
    private void changeOrgAv(){
        stopPreview();
        startPreivew();
    }

    /* 打开或关闭原音功能*/
    private void setOrgAv(boolean disable){
        // Passes disable to every type-1 source of the current clip's main scene, skipping null
        // slots and other types. A failing source is logged and the remaining sources are still
        // processed.
        MClip clip = mStoryboard.getClip(mCurrentClip);
        MScene mainScene = clip.getMainScene();
        int srcount = mainScene.getSourceCount();
        for (int i=0; i < srcount; i++)
        {
            MMediaSrc ms = mainScene.getSource(i);
            if(ms != null && ms.getSourceType() == 1)
            {
                MPositionRange range = ms.getRange();
                MPositionRange speedRange = new MPositionRange();
                speedRange.mPos = range.mPos;
                speedRange.mLen = range.mLen;
                try {
                    ms.disableAudio(disable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* 设置Videoclip的播放速度*/
    private void setSpeed(int len){
        // Gives every type-1 source of the current clip's main scene the same len over that
        // source's own current range; each failure is logged and the loop goes on.
        MClip clip = mStoryboard.getClip(mCurrentClip);
        MScene mainScene = clip.getMainScene();
        int srcount = mainScene.getSourceCount();
        for (int i=0; i < srcount; i++)
        {
            MMediaSrc ms = mainScene.getSource(i);
            if(ms != null && ms.getSourceType() == 1)
            {
                MPositionRange range = ms.getRange();
                try {
                    ms.setSpeed(range,len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns template names into rows for mTemplateAdapter and replaces mTemplateData. Each name is
     * appended to the engine's theme path; names starting with "No" become placeholder rows with
     * an empty path. Other names take the English title, description and a 280x200 RGB24 thumbnail
     * from the template, and a single processor is initialised and released once per name.
     */
    private void initdata(ArrayList<String> templateList)
    {
        mTemplateData = new ArrayList<Map<String, Object>>();
        MTemplateProcessor processor = new MTemplateProcessor();
        for (int i = 0; i < templateList.size(); i++)
        {
            String path = EngineManager.getInstance().getEngine().getThemePath()+templateList.get(i);
            try {
                // Also runs for placeholder names; a failure is only logged, and the title,
                // description and thumbnail calls below then use whatever state the processor has.
                processor.init(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> map = new HashMap<String, Object>();
            if (templateList.get(i).startsWith("No"))
            {
                map.put("title", templateList.get(i));
                map.put("description", "");
                map.put("thumbnail", this.getResources().getDrawable(R.drawable.darkblack));
                map.put("path", "");
            }
            else{
                map.put("title", processor.getTitle(MTemplateProcessor.LANGUAGE_CODE_ENGLISH));
                map.put("description", processor.getDescription(MTemplateProcessor.LANGUAGE_CODE_ENGLISH));
                MBitmap mBitmap = processor.getThumbnail(EngineManager.getInstance().getEngine(),MColorSpace.MPAF_RGB24_R8G8B8,280,200);
                if(mBitmap != null) {
                    // Once the Android bitmap exists, the engine bitmap is handed back to the
                    // processor; without a thumbnail the row falls back to darkblack.
                    Bitmap bitmap = MAndroidBitmapFactory.createBitmapFromMBitmap(mBitmap, false);
                    map.put("thumbnail", new BitmapDrawable(bitmap));
                    try {
                        processor.freeThumbnail(mBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    map.put("thumbnail", this.getResources().getDrawable(R.drawable.darkblack));
                }
                map.put("path", path);
            }
            mTemplateData.add(map);
            // Released at the end of each pass so the next name can init the same processor;
            // failures here are dropped without logging.
            try {
                processor.unInit();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Rebuilds mTemplateData as music choices: first a "No BackgroundMusic" row with an empty
     * path, then one row per entry of Constant.MUSIC_PATH in the order listFiles returns.
     * listFiles gives null when the path is not a readable directory, leaving only the first row;
     * subdirectories are listed like files.
     */
    private void setBGmusicData(){
        mTemplateData = new ArrayList<Map<String, Object>>();
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("description", "");
            map.put("title", "No BackgroundMusic");
            map.put("thumbnail", this.getResources().getDrawable(R.drawable.darkblack));
            map.put("path", "");
            mTemplateData.add(map);
        }
		  /* get BGmusic from music file*/
        File musicDir = new File(Constant.MUSIC_PATH);
        File[] files = musicDir.listFiles();
        File file = null;
        if (files != null){
            int count = files.length;
            Log.d("setMusicData", "Dir is not null! contains " + count + "files");
            for (int i = 0; i < count; i++){
                file = files[i];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("description", "");
                map.put("title", ""+file.getName());
                map.put("thumbnail", this.getResources().getDrawable(R.drawable.darkblack));
                map.put("path", ""+file.getAbsolutePath());
                mTemplateData.add(map);
                Log.d("setMusicData", "path"+i+file.getAbsolutePath());
            }
        }

    }

    private void setFilterData()
    {
        // Filter names depend on the video's ratio code; initdata turns them into rows.
        ArrayList<String> filter = TemplateManager.getInstance().getFilterList(mVideoinfo.mRatio);
        initdata(filter);
    }

    private void setDrawtextData()
    {
        // Text template names depend on the video's ratio code, like the filter list.
        ArrayList<String> Drawtext = TemplateManager.getInstance().getDrawtextList(mVideoinfo.mRatio);
        initdata(Drawtext);
    }

    private void setTransitionData()
    {
        // Transition names depend on the video's ratio code, like the filter list.
        ArrayList<String> transition = TemplateManager.getInstance().getTransitionList(mVideoinfo.mRatio);
        initdata(transition);
    }
    private void setProjectData()
    {
        // Holds only the "No Project" placeholder row with an empty path.
        mTemplateData = new ArrayList<Map<String, Object>>();
        /*no thumbnail*/
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("description", "");
            map.put("title", "No Project");
            map.put("thumbnail", this.getResources().getDrawable(R.drawable.darkblack));
            map.put("path", "");
            mTemplateData.add(map);
        }

    }

    public void produce()
    {
        // Picking an item closes the dialog and acts at once, since there is no confirm button.
        // Index 0 exports GIF; index 1 opens a resolution choice and writes the chosen size into
        // mVideoinfo before produce_mp4. GIF uses whatever size mVideoinfo already holds.
        final String[] audioTracks = new String[]{"Gif", "Mp4"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Format").setSingleChoiceItems(audioTracks, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0)
                    produce_gif();
                else if(which == 1){
                    String[] resolution = new String[4];

                    // Labels exist only for ratio codes 169 and 43, and each index matches the
                    // size table in the inner handler, so ratio 169 with index 2 gives 960x540.
                    if(mVideoinfo.mRatio == 169){
                        resolution[0] = "WQVGA(480\u00d7270)";
                        resolution[1] = "nHD(640x360)";
                        resolution[2] = "qHD(960\u00d7540)";
                        resolution[3] = "720p(1280x720)";
                    }
                    else if(mVideoinfo.mRatio == 43){
                        resolution[0] = "QVGA(320\u00d7240)";
                        resolution[1] = "VGA(640x480)";
                        resolution[2] = "SVGA(800\u00d7600)";
                        resolution[3] = "XGA(1024x768)";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Resolution").setSingleChoiceItems(resolution, 0, new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(mVideoinfo.mRatio == 169)
                            {
                                switch (which) {
                                    case 0:
                                        mVideoinfo.mWidth = 480;
                                        mVideoinfo.mHeight = 270;
                                        break;
                                    case 1:
                                        mVideoinfo.mWidth = 640;
                                        mVideoinfo.mHeight = 360;
                                        break;
                                    case 2:
                                        mVideoinfo.mWidth = 960;
                                        mVideoinfo.mHeight = 540;
                                        break;
                                    case 3:
                                        mVideoinfo.mWidth = 1280;
                                        mVideoinfo.mHeight = 720;
                                        break;
                                    default:
                                        mVideoinfo.mWidth = 640;
                                        mVideoinfo.mHeight = 360;
                                        break;
                                }
                            }
                            else if(mVideoinfo.mRatio == 43)
                            {
                                switch (which) {
                                    case 0:
                                        mVideoinfo.mWidth = 320;
                                        mVideoinfo.mHeight = 240;
                                        break;
                                    case 1:
                                        mVideoinfo.mWidth = 640;
                                        mVideoinfo.mHeight = 480;
                                        break;
                                    case 2:
                                        mVideoinfo.mWidth = 800;
                                        mVideoinfo.mHeight = 600;
                                        break;
                                    case 3:
                                        mVideoinfo.mWidth = 1024;
                                        mVideoinfo.mHeight = 768;
                                        break;
                                    default:
                                        mVideoinfo.mWidth = 640;
                                        mVideoinfo.mHeight = 480;
                                        break;
                                }
                            }
                            produce_mp4();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        builder.create().show();
    }

    public void produce_gif(){
        // The stream is built before the producer because bindStream takes it; progress then
        // arrives through mHandler, and any earlier value in mStream is replaced.
        mStream = initStream();
        mProducer = initProducer_Gif();
        try {
            mProducer.bindStream(mStream);
            mProducer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a GIF export covering the whole storyboard into a timestamped file under
     * Constant.PRODUCER_PATH, using mVideoinfo's current size and the preview holder. Status
     * callbacks are forwarded to mHandler.
     */
    private MProducerSession initProducer_Gif(){
        MProducerParam param = new MProducerParam();
        sharePath = Constant.PRODUCER_PATH + System.currentTimeMillis() + ".gif";
        param.mDstFile = sharePath;
        param.bufferType = 0;
        param.mFileFormat = 15;
        param.mGifLen = mStoryboard.getDuration();
        param.mGifLoop = 100;
        param.mGifTimeSpan = 10;
        param.mVideoFrameRate = 30000;
        param.mVideoBitrate = 3072000;
        // This second assignment replaces the 100 set above, so -1 is the loop value the engine
        // receives.
        param.mGifLoop = -1;
        param.quanlity = 0;
        param.mMaxFileSize = 0;
        MDisplayContext ctx = MDisplayContext.newInstance(
                new MRect(0, 0, mVideoinfo.mWidth, mVideoinfo.mHeight), mSurfaceView.getHolder());
        MProducerSession producer = new MProducerSession();
        try {
            producer.init(EngineManager.getInstance().getEngine(), param, ctx, new ISessionStatusListener() {
                @Override
                public void onSessionStatus(MProcessData data) {
                    // The callback may arrive off the UI thread; the Message carries status (boxed
                    // into obj), current time and duration to mHandler, which handles them on the
                    // thread that created it.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = data.mStatus;
                    msg.arg1 = data.mCurTime;
                    msg.arg2 = data.mDuration;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return producer;
    }

    public void produce_mp4(){
        // Same order as produce_gif: a fresh stream, then the producer, then bind and start.
        mStream = initStream();
        mProducer = initProducer_Mp4();
        try {
            mProducer.bindStream(mStream);
            mProducer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the GIF export but with the MP4 file format, audio and video format codes 4
     * and quality 1, writing to a timestamped ".mp4" file at mVideoinfo's size.
     */
    private MProducerSession initProducer_Mp4(){
        MProducerParam param = new MProducerParam();
        sharePath = Constant.PRODUCER_PATH + System.currentTimeMillis() + ".mp4";
        param.mDstFile = sharePath;
        param.mAudioFormat = 4;
        param.mVideoFormat = 4;
        param.mFileFormat = 1;
        param.mVideoFrameRate = 30000;
        param.mVideoBitrate  = 3072000;
        param.quanlity = 1;
        param.mMaxFileSize = 0;
        MDisplayContext ctx = MDisplayContext.newInstance(
                new MRect(0, 0, mVideoinfo.mWidth, mVideoinfo.mHeight), mSurfaceView.getHolder());
        MProducerSession producer = new MProducerSession();
        try {
            producer.init(EngineManager.getInstance().getEngine(), param, ctx, new ISessionStatusListener() {
                @Override
                public void onSessionStatus(MProcessData data) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = data.mStatus;
                    msg.arg1 = data.mCurTime;
                    msg.arg2 = data.mDuration;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return producer;
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Status 2
     * drives the progress dialog, status 4 releases the export, and other codes are ignored;
     * msg.obj must be a non-null Integer or the unboxing cast throws.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            int status = (Integer)msg.obj;
            /* 2: 正在生成，更新进度；4: 结束，释放资源*/
            if(2 == status) {
                // Built once and kept; the three buttons read mProducer when pressed, so they act
                // on whichever export is current.
                if (mProducerProgress == null) {
                    mProducerProgress = new ProgressDialog(VideoEditActivity.this);
                    mProducerProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProducerProgress.setMax(100);
                    mProducerProgress.setCanceledOnTouchOutside(false);
                    // Pressing any of these dialog buttons closes the dialog; the next status-2
                    // message finds it hidden and shows it again from 0.
                    mProducerProgress.setButton("Pause",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (mProducer != null) {
                                        try {
                                            mProducer.pause();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    mProducerProgress.setButton2("Resume",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (mProducer != null) {
                                        try {
                                            mProducer.resume();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    // This button itself releases nothing; producer and stream are freed only by a
                    // status-4 message or in onDestroy.
                    mProducerProgress.setButton3("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (mProducer != null) {
                                        try {
                                            mProducer.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
                // setProgress(0) clears the bar left by a previous export before the new value
                // below is applied.
                if (!mProducerProgress.isShowing()) {
                    mProducerProgress.show();
                    mProducerProgress.setProgress(0);
                }

                int curr = msg.arg1;
                int total = msg.arg2;
                // Percentage of elapsed time: curr 1500 of total 6000 gives 25. With total 0 the
                // float division yields infinity or NaN, which the cast turns into
                // Integer.MAX_VALUE or 0.
                int progress = (int) (100.0f * curr / total);
                mProducerProgress.setProgress(progress);
            }
            else if(4 == status){
                if (mProducerProgress != null){
                    mProducerProgress.setProgress(100);
                    mProducerProgress.dismiss();
                }
                // The producer is released before its stream, the reverse of the bind order.
                if (mProducer != null){
                    uninitProducer();
                    uninitStream();
                }
            }
        }
    };

    /**
     * Unbinds, then releases; an exception skips the rest, but mProducer is cleared regardless, so
     * later calls do nothing.
     */
    private void uninitProducer() {
        if(mProducer!=null) {
            try {
                mProducer.unbindStream();
                mProducer.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                mProducer=null;
            }
        }
    }

    /**
     * Shows mTemplateData, which initdata or one of the set*Data methods must fill before the list
     * asks for its count. Each getView inflates a fresh row and ignores convertView, and items
     * have no object and id 0.
     */
    private BaseAdapter mTemplateAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return mTemplateData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, null);
            ImageView thumbnail = (ImageView) retval.findViewById(R.id.iv_thumbnail);
            TextView description = (TextView) retval.findViewById(R.id.tv_description);
            TextView title = (TextView) retval.findViewById(R.id.tv_title);

            description.setText((String)mTemplateData.get(position).get("description"));

            title.setText((String)mTemplateData.get(position).get("title"));
            @SuppressWarnings("deprecation")
            Drawable drawable = ((Drawable)(mTemplateData.get(position).get("thumbnail")));
            // Set as the view background, so the drawable is stretched to the ImageView's bounds.
            thumbnail.setBackgroundDrawable(drawable);
            return retval;
        }};

    /**
     * Shows mEditData rows from initClipsData. getView casts clipthumb, transition, filter,
     * drawtext and bgmusic to Integer and time and title to String, so each map must hold those
     * types.
     */
    private BaseAdapter mEditAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return mEditData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.clip_item, null);
            ImageView clip = (ImageView) retval.findViewById(R.id.iv_clipthumb);
            ImageView transition = (ImageView) retval.findViewById(R.id.iv_transithumb);
            TextView duration = (TextView) retval.findViewById(R.id.tv_clipduration);
            TextView title	= (TextView) retval.findViewById(R.id.tv_clipname);
            ImageView filter = (ImageView) retval.findViewById(R.id.iv_filter);
            ImageView drawtext = (ImageView) retval.findViewById(R.id.iv_drawtext);
            ImageView bgmusic = (ImageView) retval.findViewById(R.id.iv_bgmusic);
            clip.setBackgroundResource((Integer)mEditData.get(position).get("clipthumb")); 		// thumbnail 加载前的图片
            transition.setBackgroundResource((Integer)mEditData.get(position).get("transition")); 	//  转场 图片
            duration.setText((String)mEditData.get(position).get("time"));						//  时  间 文本
            title.setText((String)mEditData.get(position).get("title"));						//视频 名  座列表显示的文本

            // Unboxing compares the stored id by value with gray, which marks an absent item and
            // hides its icon; any other id is shown as the background.
            if ((Integer)mEditData.get(position).get("filter") == R.drawable.gray ){
                filter.setVisibility(View.GONE);									//  视频滤镜 图标显示和隐藏
            }
            else
            {
                filter.setVisibility(View.VISIBLE);
                filter.setBackgroundResource((Integer)mEditData.get(position).get("filter")); 					//  视频滤镜 图标显示和隐藏
            }
            if ((Integer)mEditData.get(position).get("drawtext") == R.drawable.gray ){
                drawtext.setVisibility(View.GONE);
            }
            else
            {
                drawtext.setVisibility(View.VISIBLE);
                drawtext.setBackgroundResource((Integer)mEditData.get(position).get("drawtext")); 				//  视频绘图 图标显示和隐藏
            }
            if ((Integer)mEditData.get(position).get("bgmusic") == R.drawable.gray ){
                bgmusic.setVisibility(View.GONE);
            }
            else
            {
                bgmusic.setVisibility(View.VISIBLE);
                bgmusic.setBackgroundResource((Integer)mEditData.get(position).get("bgmusic"));					//  背景声音 图标显示和隐藏
            }
            return retval;
        }};


    /**
     * Creates a text scene from template pkg, shows one edit box per text source, and on Ok
     * inserts the scene as frame 0 on track 0 of the current clip. Preview is stopped while the
     * dialog is open and restarted by either button.
     */
    private void addDrawtext(final String pkg) {
        final MClip clip = mStoryboard.getClip(mCurrentClip);
        final MScene textScene = SceneManager.getInstance().createScene(MScene.TYPE_TEXTFRAME, pkg);
        final int textCount = textScene.getSourceCount();
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < textCount; i++) {
            MSceneSourceInfo srcInfo = textScene.getSourceInfo(i);
            MTextInfo txtInfo = srcInfo.mTextInfo;
            EditText editText = new EditText(this);
            // OR-ing with 0xFF000000 forces full opacity, so a colour stored without alpha still
            // shows.
            editText.setTextColor(0xFF000000 | txtInfo.mColor);
            editText.setText(txtInfo.mText);
            // The index doubles as the view id so the Ok handler can find each box again with
            // findViewById(i).
            editText.setId(i);
            layout.addView(editText, param);
            CharSequence text = editText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                // Places the cursor after the existing text.
                Selection.setSelection(spanText, text.length());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("Edit Text")
                .setView(layout)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            for (int i = 0; i < textCount; i++){
                                MSceneSourceInfo srcInfo = textScene.getSourceInfo(i);
                                MTextInfo srcTxtInfo = srcInfo.mTextInfo;
                                // Copies every formatting field from the template source and takes
                                // only the text from the edit box, then wraps it in a new text
                                // media source set into the same slot.
                                MTextInfo dstTxtInfo = new MTextInfo();
                                dstTxtInfo.bBold = srcTxtInfo.bBold;
                                dstTxtInfo.bItalic = srcTxtInfo.bItalic;
                                dstTxtInfo.bUnderLine = srcTxtInfo.bUnderLine;
                                dstTxtInfo.mAlignment = srcTxtInfo.mAlignment;
                                dstTxtInfo.mColor = srcTxtInfo.mColor;
                                dstTxtInfo.mFontFamily = srcTxtInfo.mFontFamily;
                                dstTxtInfo.mFontSize = srcTxtInfo.mFontSize;
                                dstTxtInfo.mLineCount = srcTxtInfo.mLineCount;
                                dstTxtInfo.mRegion =srcTxtInfo.mRegion;
                                dstTxtInfo.mText = ((EditText)(layout.findViewById(i))).getText().toString();
                                dstTxtInfo.title = srcTxtInfo.title;
                                MMediaSrc ms = MediaSrcManager.getInstance().createMediaSrc(dstTxtInfo, MMediaSrc.DATA_TYPE_TEXT);
                                // Each text source gets range 0 to 6000 in mediaSrcSetRange's
                                // units.
                                MediaSrcManager.getInstance().mediaSrcSetRange(ms, 0, 6000);
                                textScene.setSource(i, ms);
                            }
                            // Runs once after all sources are replaced; a failure above skips the
                            // insertion, and preview restarts either way.
                            clip.insertVideoFrame(0, textScene, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startPreivew();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startPreivew();
                    }
                }).create().show();
        // show() returns at once, so preview stops while the dialog is still open.
        stopPreview();
    }

    /**
     * Three cases on pkg: null removes the transition, a name ending in "No Transition" sets it to
     * null, and any other name builds a transition scene. If SceneManager returns null, the clip
     * keeps its current transition.
     */
    private void addTransition(String pkg) {
        MClip clip = mStoryboard.getClip(mCurrentClip);
        if (pkg == null) {
            try {
                clip.removeTransition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pkg.endsWith("No Transition")) {
            try {
                clip.setTransition(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MScene tranScene = null;
            tranScene = SceneManager.getInstance().createScene(MScene.TYPE_TRANSITION, pkg);
            if(tranScene != null)
            try {
                clip.setTransition(tranScene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addProject(String pkg) {

    }

    /**
     * Applies pkg as the current clip's main-scene effect, with null as the second argument; a
     * failure is only logged.
     */
    private void addFilter(String pkg) {
        MClip clip = mStoryboard.getClip(mCurrentClip);
        MScene mainScene = clip.getMainScene();
        try {
            mainScene.SetEffect(pkg, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds bgmsc as an audio frame on data-clip track 1, placed from 0 across the whole storyboard
     * duration, with the file's full audio length as its source range. Track 1 is the same track
     * that initClipsData and deleteMusic count.
     */
    private void insertAudioFrame(String bgmsc){
        MFileInfo info = MUtils.getFileInfo(EngineManager.getInstance().getEngine(), bgmsc);
        MAudioFrame frame = new MAudioFrame();
        try {
            frame.init();
            frame.setSource(bgmsc);
            frame.setType(1);
            MPositionRange range = new MPositionRange();
            range.mPos = 0;
            // The length comes from MUtils.getFileInfo; if setup fails partway, the frame is still
            // inserted below with whatever settings were applied.
            range.mLen = info.mAudioDuration;
            frame.setRange(range);
            frame.setRepeatMode(1);
            frame.setDB(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mStoryboard.getDataClip().insertAudioFrame(1, frame, 0,mStoryboard.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void deleteMusic(){
		// Removes and releases every frame on data-clip track 1, counting down so each removal
		// leaves the indices still to visit unchanged.
		int count = mStoryboard.getDataClip().getAudioFrameCount(1);
		for(int i = count - 1 ;i >= 0;i --){
			MAudioFrame frame = mStoryboard.getDataClip().removeAudioFrame(1, i);
			try {
				frame.unInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Fades track 1 from 100 to 0 percent over the last 3000 units of storyboard duration: a
     * duration of 10000 gives position 7000 and length 3000, and a duration under 3000 gives a
     * negative start.
     */
    private void addAudioFadeOut(){
        try {
            MFade fade = new MFade();
            fade.mStartPercent = 100;
            fade.mEndPercent = 0;
            MPositionRange fadeRange = new MPositionRange();
            int dur = mStoryboard.getDuration();
            fadeRange.mPos = dur - 3000;
            fadeRange.mLen = 3000;
            mStoryboard.getDataClip().setAudioTrackFade(1, fadeRange, fade);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one thumbnail of clip into a new 640x360 B8G8R8A8 bitmap and returns it, or null for
     * a null clip. The engine bitmap b made from thumb is the manager's target, and the display
     * context comes from the thumbnail surface. Key-frame mode and black-frame skipping are on,
     * and b and the manager are released before thumb is returned.
     */
    private Bitmap getClipThumbnail(MClip clip){
        if (null == clip) {
            return null;
        }
        MScene mainScene = clip.getMainScene();
        mainScene.getDuration();
        Bitmap thumb = MAndroidBitmapFactory.createBitmap(
                640, 360,MColorSpace.MPAF_RGB32_B8G8R8A8);
        MBitmap b = MAndroidBitmapFactory.createMBitmapFromBitmap(thumb, true);
        MDisplayContext dctx = MDisplayContext.newInstance(
                new MRect(0, 0, mPreWidth, mPreHeight), mSV_for_thumb.getHolder());
        MThumbnailSrcInfo src = new MThumbnailSrcInfo();
        src.mBitmap = b;
        src.mDecoderProp = 2;
        src.mIsKeyFrameMode = true;
        src.mIsSkipBlackFrame = true;
        src.mSource = clip ;
        src.mSrcType = 3;
        src.mResampleMode = 1;

        src.mDisplayContext = dctx;
        MThumbnailMgr mgr = new MThumbnailMgr();
        try {
            mgr.init(EngineManager.getInstance().getEngine(), src);
            // Index 0 requests the first thumbnail; a failure is logged and the bitmap is returned
            // as it stands.
            mgr.getThumbnail(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!b.isRecycled()){
            b.recycle();
        }
        try {
            mgr.unInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb;
    }
}
