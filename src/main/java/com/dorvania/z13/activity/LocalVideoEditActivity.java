/*
 * Previews a local video and lets the user lay stickers over it and add a looping music track,
 * then encodes the result and opens the share screen with it. onCreate reads the LocalMediaInfo
 * extra and builds a VideoEditHelper, then the views, the adapters and the template lists. The
 * tool buttons set editMode, which decides what the ClassifyAdapter strip lists; taps on the strip
 * or on the detail list add DecalEditView children to decalContainer or start an AudioPlayer. The
 * flags hasDecal, hasMusic and isEncoding are shared by the save path, the exit prompt and the
 * handler. Saving renders the stickers to a PNG, adds image and music editors, and starts encoding
 * with the handler, which shares the output on success.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberex.common.util.FileUtil;
import com.priberex.common.util.LogUtil;
import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.album.adapter.RecyclerViewAdapter;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.controller.DecalController;
import com.dorvania.z13.controller.MusicController;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.DecalInfo;
import com.dorvania.z13.module.ImageEditor;
import com.dorvania.z13.module.MusicEditor;
import com.dorvania.z13.module.MusicInfo;
import com.dorvania.z13.util.BitmapUtil;
import com.priberex.common.util.ScreenUtil;
import com.dorvania.z13.util.StatisticHelper;
import com.priberex.common.util.StringUtil;
import com.dorvania.z13.util.ToastHelper;
import com.dorvania.z13.util.VideoEditHelper;
import com.xiaomi.xy.sportscamera.camera.CameraDownloadManager;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.DecalEditView;
import com.dorvania.z13.widget.H264PlayerView;
import com.dl.drodsonroid.player.AudioPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. Of these, this class reads only mediaItemKey, in onCreate, and that extra
     * must hold a serializable LocalMediaInfo.
     */
    public static String mediaItemKey = "media_item";
    public static String allMediaItemsKey = "all_media_items";
    public static String mediaItemPositionKey = "media_item_position";

    static final String TAG = LocalVideoEditActivity.class.getName();

    /**
     * Holds the source media and a chain of editors. attachDecalImage and attachMusic add editors
     * before startEncode, getOutputPath names the encoded file, and onDestroy releases it.
     */
    VideoEditHelper videoEditor;

    private MusicController musicController;
    private DecalController decalController;

    /**
     * initAdapters first sets this to an unloaded player, and playMusicAudio replaces it with a
     * loaded, looping one. releaseMusicPlayer sets it to null, after which pauseMusic and
     * resumeMusic do nothing.
     */
    private AudioPlayer musicPlayer;

    LocalMediaInfo mediaInfo;

    private ImageView coverImage;

    private H264PlayerView videoPlayer;
    private RecyclerView classifyList;
    private CustomTitleBar titleBar;
    private RelativeLayout videoPlayLayout;
    ImageView playButton;

    private LinearLayout filterToolLayout;
    private LinearLayout stickerToolLayout;
    private LinearLayout musicToolLayout;

    private ImageView filterToolIcon;
    private ImageView stickerToolIcon;
    private ImageView musicToolIcon;

    private TextView filterToolText;
    private TextView stickerToolText;
    private TextView musicToolText;

    private RelativeLayout detailMediaLayout;
    private RecyclerView detailMediaList;

    private TextView classifyTitleText;

    private LinearLayout cancelLayout;
    private LinearLayout sureLayout;

    private ClassifyLayoutManager classifyLayoutManager;
    private DecalLayoutManager decalLayoutManager;
    private LinearLayoutManager musicLayoutManager;
    ClassifyAdapter classifyAdapter;
    MusicAdapter musicAdapter;
    private DecalAdapter decalAdapter;
    RelativeLayout decalContainer;

    /**
     * attachMusic adds a music track only when this path is non-empty, and the play button
     * restarts the audio from it.
     */
    private String currentMusicPath;
    /**
     * Compared by title in selectMusic to ignore a repeat tap, and in MusicAdapter to mark the
     * playing row; an empty string means no track is chosen.
     */
    private String currentMusicTitle = "";
    /**
     * While a sticker with this title is showing, selecting that same sticker again adds nothing;
     * clearing it or deleting its view resets the title to empty.
     */
    private String currentDecalTitle = "";

    /**
     * Full template lists. ClassifyAdapter shows them in the tool strip after its three fixed
     * entries.
     */
    List<DecalInfo> decalList = new ArrayList<>();
    List<MusicInfo> musicList = new ArrayList<>();

    /**
     * The lists that selectMusic, selectDecal and the detail adapters index into. They point
     * either at one category's templates or at the full lists, depending on where the tap came
     * from.
     */
    List<MusicInfo> musicItems = new ArrayList<>();
    List<DecalInfo> decalItems = new ArrayList<>();
    /**
     * hasDecal and hasMusic mark unsaved edits: confirmExit asks before leaving when either is
     * set, and onSaveClicked encodes only when one is set. isEncoding stays true from startEncode
     * until the handler gets a result.
     */
    boolean hasDecal = false;
    boolean hasMusic = false;
    boolean isEncoding = false;
    /**
     * Starts as NONE; only the tool buttons in onClick change it. In NONE, the title bar's save
     * button does nothing and the strip shows just its three fixed entries.
     */
    EditMode editMode = EditMode.NONE;
    /**
     * Gets the encode result from videoEditor.startEncode. Because Handler() is built with no
     * Looper, it runs on the thread that created the activity, which is where the views can be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog shown by onSaveClicked is closed for every message, whatever its
            // code.
            dismissProgress();
            switch (msg.what) {
                case Constant.HANDLER_RES_SUCC:
                    // On success, the encoded file at the helper's output path goes straight to
                    // the share screen.
                    shareVideo(videoEditor.getOutputPath());
                    break;
                case Constant.HANDLER_RES_ERROR:
                    ToastHelper.showToastShort(LocalVideoEditActivity.this, R.string.edit_faild);
                    StatisticHelper.onVideoEditSave(StatisticHelper.VideoEditSaveEvent.FAIL);
                    break;
            }
            // Reset after every message, so a later save can start a new encode.
            isEncoding = false;
        }
    };
    int decalPosition = -1;
    int musicPosition = -1;
    int modeIndex = 0;

    /**
     * Drops every sticker view and its title, so nothing is left for attachDecalImage to render.
     */
    private void clearDecalState() {
        currentDecalTitle = "";
        hasDecal = false;
        removeAllDecals();
    }

    /**
     * Forgets the chosen track and stops and frees the player, so attachMusic adds no music.
     */
    private void clearMusicState() {
        currentMusicPath = null;
        currentMusicTitle = "";
        musicPosition = -1;
        hasMusic = false;
        releaseMusicPlayer();
    }

    /**
     * With no edits and no encode running, it finishes at once. Otherwise a bottom dialog asks
     * first: the right button throws away stickers and music and finishes, and the left button
     * closes the prompt and stays.
     */
    final void confirmExit() {
        if (isEncoding || hasDecal || hasMusic) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.prompt));
            bundle.putString("right_button", getString(R.string.pic_edit_giveup));
            bundle.putString("left_button", getString(R.string.pic_edit_giveup_continue));
            bundle.putString("message", getString(R.string.edit_cancel_warning));
            CustomBottomDialogFragment dialogFragment = new CustomBottomDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                @Override
                public void onRight(android.app.DialogFragment fragment) {
                    // The state is cleared before finish so the audio player stops right away and
                    // does not keep playing while the activity closes.
                    clearDecalState();
                    clearMusicState();
                    modeIndex = 0;//退出清空
                    finish();
                }

                @Override
                public void onLeft(android.app.DialogFragment fragment) {
                }
            });
            dialogFragment.show(this);
        } else {
            finish();
        }

    }

    /**
     * Opens the detail panel with one sticker category. decalItems is replaced before the adapter
     * is set, so the list takes its count and rows from that category. The tool strip calls this
     * from position 0 with id 0.
     */
    final void showClassifyDetail(int classifyId, String classifyName) {
        LogUtil.debug(TAG, "goDetalStickerClassify---->>> classifyId =" + classifyId + "  classifyName=" + classifyName);
        classifyTitleText.setVisibility(View.VISIBLE);
        detailMediaLayout.setVisibility(View.VISIBLE);
        classifyTitleText.setText(classifyName);
        decalItems = decalController.getTemplatesByClassify(String.valueOf(classifyId));
        detailMediaList.setLayoutManager(decalLayoutManager);
        detailMediaList.setAdapter(decalAdapter);
        detailMediaList.scrollToPosition(0);
    }

    /**
     * pauseForMode runs first, so in music mode the video restarts from the start together with
     * the new track. The flags are set before playback so confirmExit and onSaveClicked see the
     * choice.
     */
    private void playMusic(MusicInfo musicInfo){
        pauseForMode();
        currentMusicTitle = musicInfo.title;
        hasMusic = true;
        currentMusicPath = musicInfo.localPath;
        LogUtil.debug(TAG, "mCurrentMusicTitle: " + currentMusicTitle + "  currentMusicPath: " + currentMusicPath);
        playMusicAudio(currentMusicPath);
    }

    /**
     * Every child is cast to DecalEditView; selectDecal is the only code here that adds children
     * to this container.
     */
    private void setDecalMovable(boolean movable) {
        if (decalContainer != null) {
            for (int i = 0; i < decalContainer.getChildCount(); i++) {
                ((DecalEditView) decalContainer.getChildAt(i)).setDecalViewMove(movable);
            }
        }
    }

    /**
     * Shows one music category in the vertical list and hides the category title. musicItems is
     * swapped before the adapter is set, so row indexes refer to that category.
     */
    private void showMusicList(int classifyId) {
        classifyTitleText.setVisibility(View.GONE);
        detailMediaLayout.setVisibility(View.VISIBLE);
        musicItems = musicController.getTemplatesByClassify(String.valueOf(classifyId));
        musicAdapter.updateSelection(classifyId);
        detailMediaList.setLayoutManager(musicLayoutManager);
        detailMediaList.setAdapter(musicAdapter);
        detailMediaList.scrollToPosition(0);
    }

    /**
     * Copies the unedited source to a new timestamped file, asks the media scanner to index it,
     * and records a success statistic. It returns the new path.
     */
    private String saveVideo(String inputFile) {
        String outputPath = createOutputPath(String.valueOf(System.currentTimeMillis()));
        FileUtil.copyFile(inputFile, outputPath);
        CameraDownloadManager.scanFile(outputPath, null);
        StatisticHelper.onVideoEditSave(StatisticHelper.VideoEditSaveEvent.SUCCESS);
        return outputPath;
    }

    /**
     * A tap on the track already chosen (same title) does nothing. musicPosition is recorded
     * before any download, so saveModeState sees that a row was tapped.
     */
    private void selectMusic(int position){
        final MusicInfo info = musicItems.get(position);
        if (!TextUtils.equals(currentMusicTitle, info.title)) {
            musicPosition = position;
            // A track already on disk plays at once. Otherwise it is downloaded under a progress
            // dialog and played only if the download succeeds; on failure the dialog just closes.
            if (new File(info.localPath).exists()){
                playMusic(info);
            }else {
                String title = getResources().getString(R.string.downloading);
                showProgressMessage(title);
                musicController.download(info, new MusicController.OnDownloadListener(){
                    @Override
                    public void onComplete(boolean success) {
                        dismissProgress();
                        if (success) {
                            playMusic(info);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }
    }

    /**
     * Each new sticker adds its own full-size DecalEditView on top of the earlier ones, so several
     * stickers can stack. A repeat of the current title is ignored.
     */
    private void selectDecal(int position){
        LogUtil.debug("LocalVideoEditActivity", "mCurrentDecalTitle:" + currentDecalTitle);
        final DecalInfo decalInfo = decalItems.get(position);
        if (!TextUtils.equals(currentDecalTitle, decalInfo.title)) {

            decalContainer.setVisibility(View.VISIBLE);
            hasDecal = true;
            currentDecalTitle = decalInfo.title;
            StatisticHelper.onDecalSelected(currentDecalTitle);
            DecalEditView decalView = new DecalEditView(this, null);
            RelativeLayout.LayoutParams decalContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            decalView.setLayoutParams(decalContainerLayoutParams);
            decalView.setOnChangeListener(new DecalEditView.DecalChangeListener() {
                @Override
                public void onDecalDelete(View v) {
                    currentDecalTitle = "";
                    hasDecal = false;
                }

                @Override
                public void onDecalResize(View v, float width, float height, float rotate) {
                }

                @Override
                public void onDecalMove(View v, int moveX, int moveY) {
                }
            });
            decalContainer.addView(decalView);
            LogUtil.debug(TAG, "decal path:" + decalInfo.imageUrl);
            // A downloaded sticker is drawn from its local file; otherwise the image loader
            // fetches imageUrl into the view's image.
            if (new File(decalInfo.localPath).exists()) {
                decalView.setImagePath(decalItems.get(position).localPath);
            }else {
                ImageLoader.getInstance().displayImage(decalInfo.imageUrl ,decalView.getDecalImageView());
            }
        }
    }

    /**
     * In MUSIC mode it always restarts the video from its source, so a new track starts along with
     * it. In SRICKER mode it starts the video only when it is not already playing. In other modes
     * it does nothing.
     */
    final void pauseForMode(){
        switch (editMode){
            case MUSIC:
                playVideo(mediaInfo.filePath);
                break;
            case SRICKER:
                if (!videoPlayer.isPlaying()){
                    playVideo(mediaInfo.filePath);
                }
                break;
        }
    }

    /**
     * Returns false with no side effect when the container is empty. Otherwise it renders the
     * whole container into one PNG, and adds an ImageEditor for it only when compress succeeds, so
     * a failed write leaves the editor chain unchanged.
     */
    private boolean attachDecalImage() {
        boolean ret = false;
        int childCount = decalContainer.getChildCount();
        if (childCount > 0) {
            // The stickers are committed and made unmovable before the container is drawn, so the
            // snapshot shows their finished state rather than the editing state.
            commitDecals();
            decalContainer.invalidate();
            // The container's drawing cache supplies a bitmap of everything it shows at its
            // current size.
            decalContainer.setDrawingCacheEnabled(true);
            decalContainer.buildDrawingCache();
            Bitmap drawingCache = decalContainer.getDrawingCache();
            Bitmap.CompressFormat type = Bitmap.CompressFormat.PNG;
            int quality = 100;
            String name = "decal.png";
            // The file has a fixed name in the app cache directory, so each save overwrites the
            // previous snapshot.
            File file = new File(FileUtil.getCacheDir(LocalVideoEditActivity.this).getAbsolutePath(), name);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ret = drawingCache.compress(type, quality, outStream);
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            if (ret) {
                ImageEditor imageEditor = new ImageEditor(videoEditor.getMediaSource());
                imageEditor.setImagePath(file.getAbsolutePath());
                videoEditor.addEditor(imageEditor);
            }
        }
        return ret;
    }

    /**
     * Adds a MusicEditor only when a track path is set, and reports whether one was added.
     */
    private boolean attachMusic() {
        boolean ret = false;
        if (StringUtil.isEmpty(currentMusicPath)) {
        } else {
            MusicEditor mMusicEditor = new MusicEditor(videoEditor.getMediaSource());
            mMusicEditor.setMusicPath(currentMusicPath);
            videoEditor.addEditor(mMusicEditor);
            ret = true;
        }
        return ret;
    }

    /**
     * Pairs with restoreDecals: this ends editing on each sticker and locks their movement before
     * the container is snapshotted or the sticker panel is confirmed.
     */
    private void commitDecals() {
        if (decalContainer != null) {
            for (int i = 0; i < decalContainer.getChildCount(); i++) {
                ((DecalEditView) decalContainer.getChildAt(i)).finishEdit();
            }
            setDecalMovable(false);
        }
    }

    /**
     * Reverses commitDecals: each sticker resumes editing and can be moved again.
     */
    final void restoreDecals() {
        if (decalContainer != null) {
            for (int i = 0; i < decalContainer.getChildCount(); i++) {
                ((DecalEditView) decalContainer.getChildAt(i)).resumeEdit();
            }
            setDecalMovable(true);
        }
    }

    private void removeAllDecals() {
        if (decalContainer != null) {
            decalContainer.removeAllViews();
            LogUtil.debug(TAG, "action:remove all ->decalView count:" + decalContainer.getChildCount());
        }
    }

    /**
     * The player is stopped before it is released and then set to null, so later calls on it are
     * skipped.
     */
    final void releaseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    private void resumeMusic() {
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    /**
     * Pausing shows the play button, and startVideo hides it again, so the button shows whether
     * playback is paused.
     */
    private void pauseVideo() {
        if (videoPlayer != null) {
            playButton.setVisibility(View.VISIBLE);
            videoPlayer.pause();
        }
    }

    private void startVideo() {
        if (videoPlayer != null) {
            playButton.setVisibility(View.GONE);
            videoPlayer.start();
        }
    }

    /**
     * Runs when the detail panel is confirmed. In sticker mode it commits the stickers and clears
     * hasDecal if none are left. In music mode it clears hasMusic if no row was ever tapped. Other
     * modes change nothing.
     */
    private void saveModeState(){
        switch (editMode){
            case SRICKER:
                commitDecals();
                LogUtil.debug(TAG, "action:save position ->decalView count:" + decalContainer.getChildCount());
                if (decalContainer.getChildCount() <= 0) {
                    hasDecal = false;
                }
                break;
            case MUSIC:
                if (musicPosition < 0) {
                    hasMusic = false;
                }
                break;
        }
    }

    /**
     * Runs when the detail panel is cancelled: everything made in the current mode is thrown away,
     * while edits made in the other mode are kept.
     */
    private void cancelModeState(){
        switch (editMode){
            case SRICKER:
                clearDecalState();
                break;
            case MUSIC:
                clearMusicState();
                break;
        }
    }


    /**
     * The base context is wrapped by LocaleContextWrapper before the activity uses it, so its
     * resources come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Returns the free space on external storage in megabytes, or 0 when storage is not mounted.
     * onSaveClicked compares the result with 200.
     */
    public  double availableStorageMb() {
        double availableStorageCapacity =0;
        if ("mounted".equals(android.os.Environment.getExternalStorageState())) {//判断SD卡是否存在
            File SDCardDir = Environment.getExternalStorageDirectory();
            android.os.StatFs sf = new android.os.StatFs(SDCardDir.getPath());
            long availCount = sf.getAvailableBlocks();
            long blockSize = sf.getBlockSize();
            // The block count times the block size gives bytes, and dividing by 1,048,576 gives
            // megabytes. For example, 51,200 free blocks of 4,096 bytes gives 209,715,200 bytes,
            // which is 200.0 and just passes the save check.
            availableStorageCapacity = availCount*blockSize / 1.048576E06;
        }
        return availableStorageCapacity;
    }

    /**
     * A returned intent replaces the activity's intent, and the templates and cover are loaded
     * again. A null result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            setIntent(data);
            loadData();
            loadCover();
        }
    }

    @Override
    public void onBackPressed(){
        confirmExit();
    }

    /**
     * One listener handles the play button, the video area, the three tool buttons and the panel's
     * cancel and confirm buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlay:
                LogUtil.debug(TAG, "currentPosition:" + videoPlayer.getCurrentPosition());
                // The position is in milliseconds and is cut to whole seconds. For example, 2,500
                // ms becomes 2, and with a duration of 10 the music and video resume. A result of
                // 0 or of the duration or more restarts both from the beginning.
                final int currentPositionSecond = videoPlayer.getCurrentPosition() / 1000;
                int duration = videoEditor.getDuration();
                if (currentPositionSecond < duration && currentPositionSecond > 0) {
                    resumeMusic();
                    startVideo();
                } else {
                    playVideo(mediaInfo.filePath);
                    if (!StringUtil.isEmpty(currentMusicPath)) {
                        playMusicAudio(currentMusicPath);
                    }
                }
                break;
            case R.id.rllVideoPlay:
                LogUtil.debug(TAG, "vp_click: iPlay_is_visible:" + playButton.getVisibility());
                // A tap only pauses; tapping while already paused does nothing, so the play button
                // is the way to resume.
                if (videoPlayer.isPlaying()){
                    playButton.setVisibility(View.INVISIBLE);
                    pauseMusic();
                    pauseVideo();
                }
                break;
            case R.id.llVideoFiters:
                // Filter mode only restyles the buttons and redraws the strip. No filter list is
                // built, so the strip shows just its fixed entries.
                filterToolText.setTextColor(getResources().getColor(R.color.primary_edit_bg));
                musicToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                stickerToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                filterToolIcon.setSelected(true);
                stickerToolIcon.setSelected(false);
                musicToolIcon.setSelected(false);
                editMode = EditMode.FITER;
                classifyAdapter.refresh();
                break;
            case R.id.llVideoSticker:
                stickerToolText.setTextColor(getResources().getColor(R.color.primary_edit_bg));
                musicToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                filterToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                stickerToolIcon.setSelected(true);
                filterToolIcon.setSelected(false);
                musicToolIcon.setSelected(false);
                // The strip is redrawn only when the mode changes, so a repeat tap on the same
                // tool keeps its list as it is.
                if (editMode != EditMode.SRICKER) {
                    editMode = EditMode.SRICKER;
                    classifyAdapter.refresh();
                }
                break;
            case R.id.llVideoMusic:
                musicToolText.setTextColor(getResources().getColor(R.color.primary_edit_bg));
                filterToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                stickerToolText.setTextColor(getResources().getColor(R.color.white_50_percent));
                stickerToolIcon.setSelected(false);
                filterToolIcon.setSelected(false);
                musicToolIcon.setSelected(true);
                if (editMode != EditMode.MUSIC) {
                    editMode = EditMode.MUSIC;
                    classifyAdapter.refresh();
                }
                break;
            case R.id.llCancel:
                // The panel is hidden first, then the current mode's edits are dropped.
                detailMediaLayout.setVisibility(View.GONE);
                cancelModeState();
                break;
            case R.id.llSure:
                // The panel is hidden first, then the current mode's edits are kept and its flags
                // are checked.
                detailMediaLayout.setVisibility(View.GONE);
                saveModeState();
                break;
        }
    }



    /**
     * The order matters: mediaInfo must be read before the helper is built, the helper before
     * initViews (which sizes the player from the video dimensions), and the views before
     * initAdapters attaches listeners and adapters to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_edit);

        mediaInfo = (LocalMediaInfo) this.getIntent().getSerializableExtra(LocalVideoEditActivity.mediaItemKey);
        videoEditor = new VideoEditHelper(this, mediaInfo, false);
        initViews();
        initAdapters();
        loadData();
    }

    /**
     * The music player is released first, and then the editing helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMusicPlayer();
        videoEditor.release();
    }

    /**
     * Item id 2 and the home button both lead to the exit prompt. Every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2 || item.getItemId() == android.R.id.home) {
            confirmExit();
        }
        return true;
    }

    /**
     * The track loops at full volume on both channels until it is paused, replaced or released.
     */
    private void playMusicAudio(String AudioPath) {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
        // Any earlier player is stopped, released and then replaced by a new instance.
        musicPlayer = AudioPlayer.create(LocalVideoEditActivity.this, Uri.fromFile(new File(AudioPath)));
        musicPlayer.setLooping(true);
        musicPlayer.setVolume(1, 1);
        musicPlayer.start();
    }

    /**
     * Video and music are both paused when the screen leaves the foreground, so audio does not
     * keep playing behind other apps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
        pauseMusic();
    }

    /**
     * The cover is shown again on return; playVideo hides it once playback restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view, sets this activity as the click listener, and loads the cover. The
     * player layout's height is scaled to the screen width by the video's height-to-width ratio,
     * so the preview keeps the video's shape.
     */
    private void initViews(){
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        videoPlayLayout = (RelativeLayout) findViewById(R.id.rllVideoPlay);
        videoPlayLayout.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(this) * (videoEditor.getVideoHeight() / videoEditor.getVideoWidth()));
        videoPlayer = (H264PlayerView) findViewById(R.id.localEditVideoPlayer);
        coverImage = (ImageView) findViewById(R.id.ivVideoCover);
        decalContainer = (RelativeLayout) findViewById(R.id.rll_decal_container);
        classifyList = (RecyclerView) findViewById(R.id.rcyClassifylist);

        filterToolLayout = (LinearLayout) findViewById(R.id.llVideoFiters);
        stickerToolLayout = (LinearLayout) findViewById(R.id.llVideoSticker);
        musicToolLayout = (LinearLayout) findViewById(R.id.llVideoMusic);

        filterToolIcon = (ImageView) findViewById(R.id.imgFilterTool);
        stickerToolIcon = (ImageView) findViewById(R.id.imgStickerTool);
        musicToolIcon = (ImageView) findViewById(R.id.imgMusicTool);

        filterToolText = (TextView) findViewById(R.id.tvFilterToolText);
        stickerToolText = (TextView) findViewById(R.id.tvStickerToolText);
        musicToolText = (TextView) findViewById(R.id.tvMusicToolText);

        detailMediaLayout = (RelativeLayout) findViewById(R.id.rllDetailMedia);
        detailMediaList = (RecyclerView) findViewById(R.id.rcyDetailMedialist);
        classifyTitleText = (TextView) findViewById(R.id.tvClassifyTitle);
        cancelLayout = (LinearLayout) findViewById(R.id.llCancel);
        sureLayout = (LinearLayout) findViewById(R.id.llSure);

        playButton.setOnClickListener(this);
        videoPlayLayout.setOnClickListener(this);
        videoPlayer.setOnClickListener(this);
        filterToolLayout.setOnClickListener(this);
        stickerToolLayout.setOnClickListener(this);
        musicToolLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        sureLayout.setOnClickListener(this);
        detailMediaLayout.setOnClickListener(this);
        loadCover();
    }

    /**
     * Playback restarts from the source path, and the cover and play button are hidden while it
     * runs.
     */
    private void playVideo(String videoPath){
        coverImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoPlayer.setVideoURI(Uri.parse(videoPath));
        videoPlayer.start();
    }

    /**
     * Fills the lists at once with whatever the new controllers already return, then starts the
     * asynchronous template setup that may replace them later.
     */
    private void loadData(){
        decalController = new DecalController();
        musicController = new MusicController();
        decalList = decalController.getTemplates();
        musicList = musicController.getTemplates();
        loadControllers();
    }

    /**
     * The callbacks read templates from these local controllers, not from the fields. When setup
     * succeeds, the list is replaced and the strip is redrawn; when it fails, the lists from
     * loadData stay.
     */
    private void loadControllers() {
        final DecalController decalController = new DecalController();
        final MusicController musicController = new MusicController();
        decalController.initTemplates(new DecalController.OnInitListener() {
            @Override
            public void onResult(boolean success, Object result){
                LogUtil.debug(TAG, "---> decal initTemplatesResult= " + success);
                if (success) {
                    decalList = decalController.getTemplates();
                    classifyAdapter.notifyDataSetChanged();
                    LogUtil.debug("LocalVideoEditActivity", "decallist:" + decalList);
                }
            }
        });
        musicController.initTemplates(new MusicController.OnInitListener() {
            @Override
            public void onResult(boolean success, Object result) {
                LogUtil.debug(TAG, "----> music initTemplatesResult= " + success);
                if (success) {
                    musicList = musicController.getTemplates();
                    classifyAdapter.notifyDataSetChanged();
                    LogUtil.debug("LocalVideoEditActivity", "musiclist:" + musicList);
                }
            }
        });
    }

    /**
     * Loads a thumbnail of the video through the image loader's video scheme, cached in memory and
     * on disk, and plays a fade animation once it arrives.
     */
    private void loadCover(){
        ImageLoader.getInstance().displayImage("video://"+mediaInfo.filePath, coverImage, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                view.startAnimation(AnimationUtils.loadAnimation(LocalVideoEditActivity.this, R.anim.image_view_normal_loading_animator));
            }
        });
    }

    /**
     * Wires the title bar's save button, the tool strip, the video completion callback, and the
     * sticker and music detail lists, each with its own layout manager and adapter.
     */
    private void initAdapters(){
        musicPlayer = new AudioPlayer();
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick() {
                StatisticHelper.onVideoEditSaveClick();
                // Saving from the title bar needs a tool to be selected; in NONE mode the tap only
                // records the statistic.
                switch (editMode) {
                    case SRICKER:
                    case FITER:
                    case MUSIC:
                        onSaveClicked();
                        break;
                }
            }
        });

        //过滤效果，贴纸，音乐列表RecyclerView初始化
        classifyLayoutManager = new ClassifyLayoutManager(this, this);
        classifyLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        classifyList.setLayoutManager(classifyLayoutManager);
        classifyAdapter =  new ClassifyAdapter(this, R.layout.local_video_edit_media_item);
        classifyList.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The strip's first three positions are fixed: 0 opens the "more" sticker
                // category, 1 removes all stickers, and 2 saves.
                switch (position) {
                    case 0:
                        showClassifyDetail(0, getString(R.string.edit_classify_more));
                        break;
                    case 1:
                        clearDecalState();
                        classifyAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        onSaveClicked();
                        break;
                }

                // Template rows start at position 3. For example, in sticker mode a tap on
                // position 4 selects decalList entry 1, and the full list also becomes decalItems
                // so selectDecal indexes the same list.
                if (position > 2){
                    if (editMode == EditMode.SRICKER){
                        decalItems = decalList;
                        selectDecal(position - 3);
                    }else if (editMode == EditMode.MUSIC){
                        musicItems = musicList;
                        selectMusic(position - 3);
                    }
                }
            }
        });

        //视频播放为完成状态是调用此函数
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the video ends, the music is paused too and the play button comes back,
                    // so a tap on it restarts both.
                    pauseMusic();
                    playButton.setVisibility(View.VISIBLE);
                }
        });

        decalLayoutManager = new DecalLayoutManager(this, this);
        decalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        decalAdapter = new DecalAdapter(this, R.layout.local_video_edit_media_item);
        decalAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.debug("EditTest:", "click position");
                // When the controller is not ready, the tap shows the controller's message for
                // that sticker instead of selecting it.
                if (decalController.isReady()) {
                    selectDecal(position);
                } else {
                    DecalInfo decalInfo = decalItems.get(position);
                    ToastHelper.showToastShort(LocalVideoEditActivity.this, (decalController.getUnavailableMessage(decalInfo)));
                }
            }
        });

        musicLayoutManager = new LinearLayoutManager(this);
        musicLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        musicAdapter = new MusicAdapter(this, R.layout.local_video_edit_music_item);
        musicAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same rule as the sticker list: a row can be selected only once the music
                // controller is ready; otherwise its message is shown.
                if (musicController.isReady()){
                    selectMusic(position);
                }else {
                    MusicInfo musicInfo = musicItems.get(position);
                    ToastHelper.showToastShort(LocalVideoEditActivity.this, musicController.getUnavailableMessage(musicInfo));
                }
            }
        });
    }

    /**
     * With edits, it needs at least 200 MB free; below that the tap does nothing. It adds the
     * sticker and music editors and starts the encode, and the handler finishes the work. A second
     * tap while encoding only shows the progress dialog again.
     */
    final void onSaveClicked() {
        if (hasMusic || hasDecal) {
            if (availableStorageMb() >= 200) {
                if (!isEncoding) {
                    attachDecalImage();
                    attachMusic();
                    showProgressMessage(getString(R.string.encoding));
                    videoEditor.startEncode(handler);
                    isEncoding = true;
                } else {
                    showProgressMessage(getString(R.string.encoding));
                }
            }
        } else {
            // With no edits, an earlier output file is reused if one exists; otherwise the source
            // is copied to a new file, and that file is shared.
            File file = new File(videoEditor.getOutputPath());
            if (file.exists()) {
                shareVideo(file.getAbsolutePath());
            } else {
                String tmpSaveFile = saveVideo(videoEditor.getSourcePath());
                shareVideo(tmpSaveFile);
            }
        }
    }

    /**
     * Builds a small thumbnail of the file, saves it, and sends a new LocalMediaInfo describing
     * the video to ShareActivity under "local_media_info". The local mediaInfo hides the field of
     * the same name.
     */
    private void shareVideo(String videoPath){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        LocalMediaInfo mediaInfo = new LocalMediaInfo();
        mediaInfo.filePath = videoPath;
        mediaInfo.thumb = BitmapUtil.saveThumbnail(LocalVideoEditActivity.this, bitmap);
        mediaInfo.origin = 1;
        mediaInfo.type = LocalMediaInfo.TYPE_VIDEO;
        Intent intent = new Intent();
        intent.putExtra("local_media_info", mediaInfo);
        intent.setClass(LocalVideoEditActivity.this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Creates the edit directory if needed. The stamp is put before the extension: with stamp
     * 12345, the path ends in video_edit_12345.mp4.
     */
    private String createOutputPath(String tmpSaveFile){
        File file = new File(Constant.VIDEO_EDIT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return (Constant.VIDEO_EDIT_DIR + "video_edit_" + ".mp4").replace(".mp4", tmpSaveFile + ".mp4");
    }

    /**
     * Which tool panel is active; the constants are used as they are spelled.
     */
    enum EditMode {
        NONE, FITER, SRICKER, MUSIC
    }

    /** The tool strip under the video: a plain linear list. */
    static class ClassifyLayoutManager extends LinearLayoutManager {
        ClassifyLayoutManager(Context context, LocalVideoEditActivity activity) {
            super(context);
        }
    }

    /** The sticker rows of a category: a plain linear list. */
    static class DecalLayoutManager extends LinearLayoutManager {
        DecalLayoutManager(Context context, LocalVideoEditActivity activity) {
            super(context);
        }
    }

    /** Shows one row's picture: the file on the phone when there is one, else the served image. */
    static void showImage(ImageView view, String localPath, String url) {
        // A local file is decoded on the calling thread; otherwise the URL is handed to the image
        // loader. When both are null, the view keeps whatever image it already had.
        if (localPath != null && new File(localPath).exists()) {
            view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(localPath));
        } else if (url != null) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    /**
     * The tool strip: "more", "clear" and "save", then the stickers in sticker mode or the music in
     * music mode.
     */
    class ClassifyAdapter extends RecyclerViewAdapter {
        ClassifyAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Three fixed entries plus the length of the list for the current mode. For example,
         * sticker mode with 5 stickers gives 8 rows, and FITER or NONE gives 3.
         */
        @Override
        public int getDataCount() {
            return 3 + (editMode == EditMode.SRICKER ? decalList.size() : editMode == EditMode.MUSIC ? musicList.size() : 0);
        }

        @Override
        public void convert(BaseRecyclerAdapter.ViewHolder holder, int position) {
            ImageView icon = holder.getImageView(R.id.ivMediaIcon);
            TextView name = holder.getTextView(R.id.tvMediaName);
            // Holders are reused, so the icon is cleared first to stop an earlier row's picture
            // from showing on "more" or "save".
            icon.setImageDrawable(null);
            if (position == 0) {
                name.setText(R.string.edit_classify_more);
            } else if (position == 1) {
                icon.setImageResource(R.drawable.cancel);
                name.setText("");
            } else if (position == 2) {
                name.setText(R.string.save);
            } else if (editMode == EditMode.SRICKER) {
                DecalInfo info = decalList.get(position - 3);
                showImage(icon, info.localPath, info.imageUrl);
                name.setText(info.title);
            } else {
                MusicInfo info = musicList.get(position - 3);
                icon.setImageResource(R.drawable.default_music);
                name.setText(info.title);
            }
        }
    }

    /** The stickers of the category opened from the tool strip. */
    class DecalAdapter extends RecyclerViewAdapter {
        DecalAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public int getDataCount() {
            return decalItems.size();
        }

        @Override
        public void convert(BaseRecyclerAdapter.ViewHolder holder, int position) {
            DecalInfo info = decalItems.get(position);
            showImage(holder.getImageView(R.id.ivMediaIcon), info.localPath, info.imageUrl);
            holder.getTextView(R.id.tvMediaName).setText(info.title);
        }
    }

    /** The music of a category; the track playing now is marked. */
    class MusicAdapter extends RecyclerViewAdapter {
        MusicAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * The category id is not used; the method only redraws, so convert marks the row whose
         * title matches the current track.
         */
        void updateSelection(int classifyId) {
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            return musicItems.size();
        }

        @Override
        public void convert(BaseRecyclerAdapter.ViewHolder holder, int position) {
            MusicInfo info = musicItems.get(position);
            holder.getTextView(R.id.tvMusicTitle).setText(info.title);
            // The selection comes from a title match, so a track that appears in more than one
            // list is marked in each of them.
            holder.getConvertView().setSelected(TextUtils.equals(info.title, currentMusicTitle));
        }
    }
}
