/*
 * Lets the user pick a stretch of up to 60 seconds from a camera or local video, preview it, cut
 * it with ffmpeg and hand the cut to the video editor screen. onCreate binds views, clears the
 * frame cache and starts InitDataTask on a pool thread. That task finds the media entry, reads the
 * duration with a metadata retriever and splits the video into segments in initSegments. Results
 * come back to the main thread as messages to EditHandler: once segments are ready, setupSegments
 * picks a default selection, and FrameRetriever writes one JPEG per segment to the cache and
 * refreshes each strip cell as it lands. Slider callbacks rewrite currentSegment, seekStart and
 * the trim geometry, which the player, play line and SaveTask all read, and SaveTask's result goes
 * through verifyCutResult and handleSaveResult to startVideoEditor.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.library.base.util.AppDirs;
import com.dorvania.library.base.util.AppLog;
import com.dorvania.library.base.util.StorageStats;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.VideoSegment;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.MediaScanner;
import com.dorvania.z13.util.PrefsHelper;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.CustomTitleBar;
import com.dorvania.z13.widget.H264PlayerView;
import com.dorvania.z13.widget.VideoCutView;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.priberex.videoeditorui.videoClip.controller.ClipResourceManager;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * The listeners, tasks and handler below are static nested classes that reach this activity
 * through weak references, and each returns early once that reference is cleared.
 */
public class CameraVideoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cap in seconds: setupSegments selects from at most the first 60 s, and retrieveDuration
     * gives videos of this length or longer a fixed segment size.
     */
    private static final int VIDEO_MAX_LENGTH = 60;
    private static final String TAG = "CameraVideoEditActivity";
    /**
     * 修正进度条位置
     */
    private static final float ALIGN_NUMBER = 12f;
    /**
     * 进度条的偏移量默认为1/4视频长度,用秒表示
     */
    private static final float OFFSET = 0.25f;

    /**
     * 视频选取长度默认为0.5视频长度,用秒表示
     */
    private static final float LENGTH = 0.5f;

    /**
     * Static so that segmentCachePath, called from the static FrameRetriever, can build cache
     * names; it is set from the "name" extra in initData and also used by buildOutputPath, so a
     * second instance overwrites it for both.
     */
    private static String videoName;

    /**
     * Message codes for EditHandler; the three save codes go to handleSaveResult, and
     * SAVE_OK_ONLY_CACHE means an earlier cut of the same range was reused.
     */
    private static final int SAVE_OK = 10000;

    private static final int SAVE_FAIL = 10001;

    private static final int SAVE_OK_ONLY_CACHE = 10002;

    /**
     * arg1 carries the strip index whose frame is ready, or -1 when the retriever could not read
     * the source.
     */
    private static final int ANI_FRAME = 10003;
    /**
     * 初始化时遍历分片成功
     */
    private static final int ANI_TRIMED_DONE = 10005;
    /**
     * 初始化时遍历分片失败
     */
    private static final int ANI_TRIMED_FAIL = 10006;

    /**
     * Its right title button stays disabled from bindViews until ANI_TRIMED_DONE, so saving cannot
     * start before segments exist.
     */
    CustomTitleBar titleBar;

    VideoCutView segmentView;

    H264PlayerView player;

    private TextView previewText;

    private ImageView playButton;

    private ProgressBar playProgress;

    private RelativeLayout progressLayout;

    private TextView progressText;

    TextView videoLengthText;

    TextView startTimeText;

    TextView endTimeText;

    TextView videoTimeProgress;

    /**
     * From the "canpreview" extra; when false, seekPlayer sends nothing and initData disables the
     * play controls.
     */
    private boolean canPreview;

    private float segmentDuration; //区间长度，segmentList中数据均为segmentDuration的倍数，最后一个元素可能小于segmentDuration

    /**
     * Full source length in seconds, written by a prepare task on a worker thread before
     * initSegments; it is 0 when the duration could not be read.
     */
    float videoDuration;

    /**
     * Selection start in ms, where playback restarts after the selection end, completion or a
     * slider change; it is always set together with seekPosition.
     */
    int seekStart;

    /**
     * The active selection in seconds (startTime, duration); initSegments, setupSegments and
     * onSliderChanged write it, and the play controls, play line, progress text and SaveTask read
     * it.
     */
    VideoSegment currentSegment = new VideoSegment();

    List<VideoSegment> segmentList = new ArrayList<VideoSegment>(); //存储所有短视频缩略图的list

    /**
     * Holds at most one entry, the scanned record whose path equals the source path.
     */
    List<LocalMediaInfo> mediaList = new ArrayList<LocalMediaInfo>();

    //当前播放的位置
    int seekPosition = 20;

    /**
     * 动画播放器
     */
    View playLine;

    /**
     * Source location from the "httppath" extra; it is used as given for the player, the
     * retrievers and the ffmpeg input, and goes to UrlPrepareTask when it matches
     * Patterns.WEB_URL, otherwise to LocalPrepareTask.
     */
    String httpPath;

    private RelativeLayout playerLayout;

    //裁剪宽度
    int cutWidth;
    //裁剪偏移量
    int cutOffsetX;

    /**
     * Created in the constructor, so it uses the looper of the thread that builds the activity;
     * background work posts its results through it.
     */
    Handler handler;

    public CameraVideoEditActivity() {
        handler = new EditHandler(this);
    }

    /**
     * Used when the duration is 0 or splitting fails: a toast, then the screen closes.
     */
    final void showPreviewFailure() {
        showToast(getString(R.string.video_edit_fail_preview));
        finish();
    }

    /**
     * Runs on the main thread after splitting: the default selection comes first, then frame
     * extraction for the segmentList just handed to the strip.
     */
    final void refreshSegments() {
        setupSegments();
        startFrameRetriever();
    }

    /**
     * 将区间长度格式化为 mm:ss
     */
    private String formatTime(float start, float end) {
        // Rounds the span half-up to whole seconds, so 75.5 s becomes 76 and prints "01:16";
        // minutes are zero-padded to two digits but not capped, so 100 minutes prints "100:00".
        int seconds = new BigDecimal(end - start).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int minutes = seconds / 60;
        seconds = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes).append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        return builder.append(seconds).toString();
    }

    private void postProgress(long position, long duration) {
        // Callers are player progress callbacks; posting moves the text update onto the handler's
        // thread.
        handler.post(new SeekRunnable(this, position, duration));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlay:
                // Plays from seekStart for what remains of the selection in seconds: for a
                // selection at 10 s lasting 20 s with seekStart 10000 ms, the second argument is
                // 20 - (10000 - 10000) / 1000 = 20.
                player.seekToPositionWithDuration(seekStart, currentSegment.duration - (seekStart - currentSegment.startTime * 1000) / 1000);
                break;
            case R.id.llplayer:
                player.pause();
                break;
        }
    }

    private void clearCacheDir() {
        // Deletes each file directly in the cache dir on every start, so FrameRetriever's exists
        // check finds no leftover thumbnails and extracts fresh ones.
        File cacheDir = AppDirs.getCacheDir();
        File[] files = cacheDir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * 关闭进度层
     */
    final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 显示进度层
     */
    private void showProgress(String text) {
        progressText.setText(text);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示图片播放图标
     */
    final void showPlayButton() {
        // Used whenever playback pauses or stops; clearing the animation stops the translate so
        // the hidden line does not keep moving.
        playButton.setVisibility(View.VISIBLE);
        playLine.setVisibility(View.GONE);
        playLine.clearAnimation();
    }

    final void showPlaying() {
        playButton.setVisibility(View.GONE);
        playProgress.setVisibility(View.GONE);
        playLine.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a prepare task's worker thread and appends consecutive slices of segmentDuration
     * covering the whole source to segmentList, which FrameRetriever later turns into thumbnails;
     * ANI_TRIMED_DONE or ANI_TRIMED_FAIL reports back to the main thread.
     */
    private void initSegments(float duration) {
        try {
            long start = System.currentTimeMillis();
            // A duration of 0 is what the prepare tasks pass when the metadata could not be read.
            if (duration <= 0) {
                handler.sendEmptyMessage(ANI_TRIMED_FAIL);
                return;
            }
            boolean hasDecimal = retrieveDuration(duration);
            // Example: with segmentDuration 6 and a 75 s video, slices start at 0, 6, ..., 72; the
            // one at 72 does not fit, and because long videos have hasDecimal false it is kept at
            // 75 - 72 = 3.00 s, then i becomes 78 and the loop ends.
            for (float i = 0; i < duration; ) {
                VideoSegment segment = new VideoSegment();
                segment.startTime = i;
                if (i + segmentDuration <= duration) {
                    segment.duration = segmentDuration;
                } else {
                    //是否有小数点，或者已经加了一个小数点区间
                    if (!hasDecimal || segmentList.size() < Constant.VISIBLE_SNIPPET_COUNT) {
                        // Rounding down to two decimals keeps the last slice within what is left
                        // of the video.
                        segment.duration = new BigDecimal(duration - i).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                    } else {
                        break;
                    }
                }
                AppLog.log(TAG, "init videoSegmentList: videoSegmentList = " + segment.duration);
                segmentList.add(segment);
                i += segmentDuration;
            }
            // Selects the first slice for now; setupSegments replaces these values once the main
            // thread handles ANI_TRIMED_DONE.
            currentSegment = new VideoSegment();
            currentSegment.startTime = segmentList.get(0).startTime;
            currentSegment.duration = segmentList.get(0).duration;
            handler.sendEmptyMessage(ANI_TRIMED_DONE);
            AppLog.log(TAG, "initRetriver:time=" + (System.currentTimeMillis() - start));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            handler.sendEmptyMessage(ANI_TRIMED_FAIL);
        }

    }

    /**
     * Sets segmentDuration and tells initSegments whether it was rounded: at 60 s or longer it is
     * VIDEO_MAX_LENGTH / VISIBLE_SNIPPET_COUNT and the result is false; shorter videos divide
     * their own length by the count, round half-up to hundredths and return true.
     */
    private boolean retrieveDuration(float duration) {
        boolean hasDecimal = false;
        if (duration >= VIDEO_MAX_LENGTH) {
            segmentDuration = VIDEO_MAX_LENGTH / Constant.VISIBLE_SNIPPET_COUNT;
        } else {
            segmentDuration = new BigDecimal(duration / Constant.VISIBLE_SNIPPET_COUNT).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            AppLog.log(TAG, "  Decimal = " + segmentDuration);
            hasDecimal = true;
        }
        return hasDecimal;
    }

    /**
     * Runs on InitDataTask's thread and scans Constant.MEDIA_DIR for the entry whose path equals
     * videoPath, so mediaList stays empty for a URL or a file elsewhere, and a missing directory
     * leaves it untouched.
     */
    final void loadMediaInfo(String videoPath) {
        File dir = new File(Constant.MEDIA_DIR);
        if (dir.exists() == false) {
            return;
        }
        List<MediaScanner.MediaFileInfo> list = MediaScanner.scan(this, dir.getAbsolutePath());
        for (MediaScanner.MediaFileInfo mediaInfo : list) {
            if (mediaInfo.path.equals(videoPath)) {
                LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                localMediaInfo.fileName = mediaInfo.name;
                localMediaInfo.filePath = mediaInfo.path;
                localMediaInfo.type = LocalMediaInfo.TYPE_VIDEO;
                localMediaInfo.time = mediaInfo.time;
                localMediaInfo.id = mediaInfo.id;
                localMediaInfo.size = mediaInfo.size;
                localMediaInfo.width_height[0] = mediaInfo.width;
                localMediaInfo.width_height[1] = mediaInfo.height;
                if (localMediaInfo.type == LocalMediaInfo.TYPE_OTHER) {
                    continue;
                }
                // Clearing and then adding keeps only the last match.
                mediaList.clear();
                mediaList.add(localMediaInfo);

            }
        }
    }


    /**
     * 启动本地图片获取服务
     */
    private void startFrameRetriever() {
        // The worker gets only a weak handler and the shared segmentList, and it reports frames by
        // index into that list.
        FrameRetriever retriever = new FrameRetriever(new WeakReference<Handler>(handler), httpPath, segmentList);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(retriever);
    }

    /**
     * 设定选取区间
     */
    private void setupSegments() {
        // Example: a 40 s video gets a selection from 10 s lasting 20 s, and a 90 s video is
        // capped to 60 and gets 15 s to 45 s; under 6 s the whole clip is selected.
        float duration = videoDuration > VIDEO_MAX_LENGTH ? VIDEO_MAX_LENGTH : videoDuration;
        // 短视频整段选取
        if (duration < 6f) {
            videoLengthText.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration).setScale(0, BigDecimal.ROUND_HALF_UP).toString()));
            currentSegment.startTime = 0;
            currentSegment.duration = duration;
        } else {
            currentSegment.startTime = duration * OFFSET;
            currentSegment.duration = duration * LENGTH;
            videoLengthText.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration / 2).setScale(0, BigDecimal.ROUND_HALF_UP).toString()));
        }

        // A selection starting at 0 keeps the current seekPosition (20 initially) instead of 0;
        // otherwise the start is converted to ms, so 10 s gives 10000.
        seekPosition = currentSegment.startTime == 0 ? seekPosition : (int) (currentSegment.startTime * 1000);
        seekStart = seekPosition;
        seekPlayer(seekPosition);
        AppLog.log(TAG, "load video all time : " + videoDuration + " startTime: " + currentSegment.startTime + "  duration: " + currentSegment.duration + "(videoDuration * 0.5f) = " + (videoDuration * 0.5f));
        segmentView.setSnippets(segmentList, currentSegment.duration);
    }

    /**
     * 通知播放器定位视频帧
     *
     * @param seekTime
     */
    private void seekPlayer(int seekTime) {
        // Does nothing when the intent did not allow preview.
        if (canPreview) {
            player.seekToPosition(seekTime);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_video_edit);
        // The order matters: views must be bound before initData touches the progress layer and
        // play button, and the cache must be emptied before InitDataTask can lead to frame
        // extraction.
        bindViews();
        clearCacheDir();
        initData();
        setupPlayer();
    }

    private void setupPlayer() {
        player.setDataResource(httpPath);
        // seekPosition still holds its initial 20 here, so integer division passes 0 as the
        // duration.
        player.seekToPositionWithDuration(0, seekPosition / 1000);
        player.pause();
    }

    private void bindViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        segmentView = (VideoCutView) findViewById(R.id.viewSegments);
        player = (H264PlayerView) findViewById(R.id.player);
        previewText = (TextView) findViewById(R.id.tvPreview);
        progressLayout = (RelativeLayout) findViewById(R.id.rlprogress);
        progressText = (TextView) findViewById(R.id.tvprogress);
        videoTimeProgress = (TextView) findViewById(R.id.video_time_progress);
        videoLengthText = (TextView) findViewById(R.id.tv_video_length);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        playProgress = (ProgressBar) findViewById(R.id.pbPlay);
        playerLayout = (RelativeLayout) findViewById(R.id.llplayer);
        playLine = findViewById(R.id.playLine);
        // The play line stays hidden until onPlay; it is sized to the strip's layout height here
        // and to the strip's measured height in updatePlayLine.
        playLine.setVisibility(View.GONE);
        titleBar.setRightTextColor(getResources().getColor(R.color.primary_orange));
        titleBar.findViewById(R.id.tvRightTitle).setEnabled(false);
        playLine.getLayoutParams().height = segmentView.getLayoutParams().height;
        playButton.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        player.setPlayStatusListener(new PlayStatusListener(this));
        player.setOnCompletionListener(new PlayCompletionListener(this));
        titleBar.setTitleClickListener(new EditTitleClickListener(this));
        segmentView.setItemScrollChangeListener(new ItemScrollListener(this));

    }

    private void initData() {
        // A missing "canpreview" extra reads as false and disables preview.
        videoName = getIntent().getStringExtra("name");
        httpPath = getIntent().getStringExtra("httppath");
        canPreview = getIntent().getBooleanExtra("canpreview", false);
        AppLog.log(TAG, " initData videoDuration = " + videoDuration + "  videoHttpPath = " + httpPath);
        // The loading layer stays until EditHandler gets ANI_TRIMED_DONE or ANI_TRIMED_FAIL.
        showProgress(getString(R.string.video_edit_loading));
        if (!canPreview) {
            playButton.setEnabled(false);
            playerLayout.setEnabled(false);
            previewText.setVisibility(View.VISIBLE);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new InitDataTask(this));
    }

    /**
     * 分析视频缓存
     *
     * @param path
     */
    private void prepareVideoSource(final String path) {
        File externalStorageDirectory;
        long sdCardSize;
        String state = Environment.getExternalStorageState();
        // Measures the external storage root when it is mounted or built in and an external cache
        // dir exists, otherwise the internal cache dir; the figure is only handed to the prepare
        // task, which logs it.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            if (getExternalCacheDir() != null) {
                externalStorageDirectory = Environment.getExternalStorageDirectory();
                String sdcard = externalStorageDirectory.getPath();
                sdCardSize = StorageStats.getStorageSize(sdcard);
            } else {
                String localStorage = getCacheDir().getPath();
                sdCardSize = StorageStats.getStorageSize(localStorage);
            }
        } else {
            String localStorage = getCacheDir().getPath();
            sdCardSize = StorageStats.getStorageSize(localStorage);
        }
        // A path matching Patterns.WEB_URL is read with the FFmpeg retriever and anything else
        // with the platform MediaMetadataRetriever; both routes end in initSegments.
        if (Patterns.WEB_URL.matcher(path).matches()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new UrlPrepareTask(this, sdCardSize));
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new LocalPrepareTask(this, sdCardSize));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(TAG, "seekPosition = " + seekPosition);
        // Seeks back to the remembered position when the screen returns after onPause paused the
        // player.
        seekPlayer(seekPosition);
    }

    /**
     * 显示剪切操作引导
     */
    private void showGuide() {
        final View parentView = findViewById(R.id.rlcontent);
        final View guideView = View.inflate(this, R.layout.seek_guide, null);
        int[] localtion = new int[2];
        segmentView.getLocationInWindow(localtion);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the guide 40 dp above the strip's top, in window coordinates.
        params.setMargins(0, localtion[1] - DisplayUtil.dpToPx(this, 40f), 0, 0);
        guideView.setLayoutParams(params);
        ((ViewGroup) parentView).addView(guideView, params);
        // GuideShowTask reposts itself through handler until it removes the guide.
        Runnable r = new GuideShowTask(this, guideView, parentView);
        handler.post(r);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 2 and Up both ask before leaving; returning true consumes every item.
        if (item.getItemId() == 2 || item.getItemId() == android.R.id.home) {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide appears only with more than four slices and while the preference flag is
        // unset, and the flag is set right after.
        if (hasFocus && segmentList != null && segmentList.size() > 4 && PrefsHelper.getInstance().getBoolean("VIDEO_EDIT_GUIDE_SHOW") == false) {
            showGuide();
            PrefsHelper.getInstance().putBoolean("VIDEO_EDIT_GUIDE_SHOW", true);
        }
    }

    /**
     * 保存编辑视频
     */
    final void saveVideo() {
        // Starts the cut thread before showing the save layer, which handleSaveResult hides; the
        // statistic records the selection length in ms, so 20 s becomes 20000.
        if (currentSegment != null) {
            runSaveTask();
            showProgress(getString(R.string.video_edit_save_progress));
            StatisticHelper.recordVideoEditDuration((long) (currentSegment.duration * 1000));
        }
    }

    private void runSaveTask() {
        // A plain thread rather than the pool; its result returns to the main thread through
        // handler.post.
        new Thread(new SaveTask(this)).start();
    }

    private void verifyCutResult(boolean result) {
        // Rebuilds the output path from currentSegment with the same formula SaveTask used.
        String segmentPath = buildOutputPath(String.valueOf(currentSegment.startTime), String.valueOf(currentSegment.duration));
        AppLog.log(TAG, "check_path" + segmentPath);
        File savedCut = new File(segmentPath);
        if (!result) {
            handleSaveResult(SAVE_FAIL);
            return;
        }
        // Output of 10 KiB (10240 bytes) or less counts as failed and is deleted, so a later save
        // does not take it for a finished cut.
        if (savedCut.length() > 10 * 1024) {
            handleSaveResult(SAVE_OK);
        } else {
            AppLog.log(TAG, "fail delete " + savedCut.delete());
            handleSaveResult(SAVE_FAIL);
        }
    }

    /**
     * Runs on the main thread; only SAVE_OK and SAVE_FAIL are recorded as save statistics, and a
     * reused cut opens the editor without one.
     */
    private void handleSaveResult(int result) {
        hideProgress();
        switch (result) {
            case SAVE_OK:
                startVideoEditor();
                StatisticHelper.recordVideoEditSave(StatisticHelper.VideoEditSaveEvent.SUCCESS);
                break;
            case SAVE_FAIL:
                showToast(getString(R.string.video_edit_failure));
                StatisticHelper.recordVideoEditSave(StatisticHelper.VideoEditSaveEvent.FAIL);
                break;
            case SAVE_OK_ONLY_CACHE:
                startVideoEditor();
                break;
            default:
                break;
        }
    }

    private void startVideoEditor() {
        // The input is the cut file, and the output goes to the video dir as index_<current
        // ms>_<cut name>, so repeated edits of the same cut get distinct names.
        String inputPath = buildOutputPath(String.valueOf(currentSegment.startTime), String.valueOf(currentSegment.duration));
        String tempPath = AppDirs.getTempDir(this).getAbsolutePath();
        String outputPath = new File(AppDirs.getVideoDir(), "index_" + System.currentTimeMillis() + "_" + new File(inputPath).getName()).getAbsolutePath();
        AppLog.log(TAG, " sourcep ath：" + inputPath + "/n tempPath : " + tempPath + "/n outPath : " + outputPath);
        Intent intent = new Intent(this, VideoEditorActivity.class);
        intent.putExtra("com.norvavan.videoEdit.inputPath", inputPath);
        intent.putExtra("com.norvavan.videoEdit.tempDir", tempPath);
        intent.putExtra("com.norvavan.videoEdit.outputPath", outputPath);
        // The editor takes its settings, the output path among them, from the config extra, which
        // asks the export helper for them.
        intent.putExtra("com.norvavan.videoEdit.config", new VEMediaDataInterface.YIVideoEditorUIConfig());
        // The export helper is set on the shared ClipResourceManager before the editor starts, and
        // finish() removes this screen so that back from the editor skips it.
        ClipResourceManager.getInstance().setExportHelper(VideoEditImpl.createEditorForPath(this, inputPath));
        startActivity(intent);
        finish();
    }

    /**
     * 显示放弃编辑确认框
     */
    final void showExitDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.prompt));
        bundle.putString("right_button", getString(R.string.pic_edit_giveup));
        bundle.putString("left_button", getString(R.string.pic_edit_giveup_continue));
        bundle.putString("message", getString(R.string.edit_cancel_warning));
        CustomBottomDialogFragment dialog = new CustomBottomDialogFragment();
        dialog.setArguments(bundle);
        dialog.setOnButtonListener(new ExitDialogListener(this));
        dialog.show(this);
    }

    /**
     * Example: with start "10.0" and duration "20.0", the extension text in <video
     * dir>/<videoName> becomes "_20.0sCut_10.0.mp4"; one selection always maps to one file, which
     * SaveTask relies on to reuse earlier cuts, and String.replace changes every occurrence of
     * that text in the path.
     */
    private String buildOutputPath(String startTime, String duration) {
        File appPath = AppDirs.getVideoDir();
        if (!appPath.exists()) {
            appPath.mkdirs();
        }
        File videoFile = new File(appPath, videoName);
        String videoPath = videoFile.getAbsolutePath();
        String videoExt = AppDirs.getExtension(videoPath);
        return videoPath.replace(videoExt, "_" + duration + "sCut_" + startTime + ".mp4");
    }

    /**
     * 动画播放进度条
     *
     * @param fromX 起始横坐标
     * @param toX   结束横坐标
     */
    private void animatePlayLine(float fromX, float toX, int durationTime) {
        // fromX and toX are pixel offsets for the translate and durationTime is in ms;
        // SegmentAnimationListener hides the line when the animation ends.
        AppLog.log(TAG, "fx = " + fromX + " tx = " + toX + " duration = " + (currentSegment.duration * 1000));
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation playAnimation = new TranslateAnimation(fromX, toX, 0f, 0f);
        playAnimation.setDuration(durationTime);
        playAnimation.setAnimationListener(new SegmentAnimationListener(this));
        set.addAnimation(playAnimation);
        playLine.startAnimation(set);
    }

    /**
     * 获取每个分割区帧预览图的缓存路径
     */
    private static String segmentCachePath(float startTime) {
        // Example: videoName "a.mp4" with start 12.5 gives "<cache>/a.mp412.5";
        // ItemScrollListener.getDrawablePath finds frames by the same name.
        return AppDirs.getCacheDir().getAbsolutePath() + File.separator + videoName + startTime;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 显示动画中进度条位置
     *
     * @param currentProgress 当前播放进度，毫秒
     */
    private void updatePlayLine(int currentProgress) {
        AppLog.log(TAG, "viewSegments Height = " + segmentView.getHeight() + " // " + segmentView.getMeasuredHeight() + " currentPlayProgress = " + currentProgress);
        // Example: for a selection from 10 s lasting 20 s, cutWidth 600 px and progress 15000 ms,
        // time is 5000 and pxStart is 600 * 5000 / 20000 = 150, then shifted and offset by
        // cutOffsetX; the line runs to cutOffsetX + 600 over the remaining 15000 ms.
        playLine.getLayoutParams().height = segmentView.getMeasuredHeight();
        int time = (int) (currentProgress - currentSegment.startTime * 1000);
        float pxStart = cutWidth * time / (currentSegment.duration * 1000);
        AppLog.log(TAG, "startPlayAnimation prePlayX = " + pxStart);
        // The 12 dp shift is skipped when it would make pxStart zero or negative, near the
        // selection start.
        pxStart = pxStart - DisplayUtil.dpToPx(this, ALIGN_NUMBER) > 0 ? pxStart - DisplayUtil.dpToPx(this, ALIGN_NUMBER) : pxStart;
        float fx = pxStart + cutOffsetX;
        float tx = cutOffsetX + cutWidth;
        int duration = (int) (currentSegment.duration * 1000 - time);
        animatePlayLine(fx, tx, duration);
    }

    /**
     * Runs on a pool thread: it opens the source once, writes a JPEG of the nearest sync frame to
     * each segment's cache path unless that file exists, and reports each index to the handler.
     */
    private static class FrameRetriever implements Runnable {
        private FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();

        private WeakReference<Handler> handlerRef;

        private List<VideoSegment> segments;

        private String videoPath;

        public FrameRetriever(WeakReference<Handler> handlerRef, String videoPath, List<VideoSegment> segments) {
            this.handlerRef = handlerRef;
            this.segments = segments;
            // IN_PREFERRED_CONFIG is static on the library class, so this sets the bitmap format
            // for every FFmpeg retriever in the process.
            FFmpegMediaMetadataRetriever.IN_PREFERRED_CONFIG = Bitmap.Config.ARGB_8888;
            this.videoPath = videoPath;
        }

        @Override
        public void run() {
            AppLog.log(TAG, "retrieveThread--->start");
            long startTime = System.currentTimeMillis();
            try {
                // Opens the source on the worker thread, in run().
                retriever.setDataSource(videoPath);

                for (VideoSegment segment : segments) {
                    File cacheFile = new File(segmentCachePath(segment.startTime));
                    // Existing cache files are kept, so only segments without a thumbnail are
                    // decoded.
                    if (!cacheFile.exists()) {
                        Bitmap bitmap = null;
                        if (retriever != null) {
                            // Converts seconds to microseconds before the cast: 12.5 s is read at
                            // 12,500,000 µs, at the closest sync frame.
                            bitmap = retriever.getFrameAtTime((long) (segment.startTime * 1000 * 1000), FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        }
                        if (bitmap != null) {
                            try {
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
                                // Quality 100; the bitmap is recycled only after the write
                                // succeeds.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                bitmap.recycle();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The index is sent even when no frame was written, so the strip refreshes
                    // every cell, and getDrawablePath returns null for a missing file.
                    if (handlerRef.get() != null) {
                        handlerRef.get().sendMessage(handlerRef.get().obtainMessage(ANI_FRAME, segments.indexOf(segment), 0));
                    }
                }
            } catch (IllegalArgumentException ex) {
                AppLog.log(TAG, "Failed to extract frame." + ex);
                // -1 marks a source that could not be opened or read; no further per-index
                // messages follow.
                if (handlerRef.get() != null) {
                    handlerRef.get().sendMessage(handlerRef.get().obtainMessage(ANI_FRAME, -1, 0));
                }
            } finally {
                // Released whether extraction finished or threw.
                retriever.release();
            }
            AppLog.log(TAG, "retrive time" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Runs the screen's background results on the main thread: saves, trimmed segments and
     * extracted frames. Held weakly, so a closed screen is not kept alive.
     */
    private static class EditHandler extends Handler {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        EditHandler(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            CameraVideoEditActivity activity = activityRef.get();
            // Messages that arrive after finish() are dropped, so a late save result or frame does
            // not touch a closing screen.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case SAVE_OK:
                case SAVE_FAIL:
                case SAVE_OK_ONLY_CACHE:
                    activity.handleSaveResult(msg.what);
                    break;
                case ANI_FRAME:
                    activity.segmentView.refreshSnippet(msg.arg1);
                    break;
                case ANI_TRIMED_DONE:
                    activity.hideProgress();
                    // Enabling the save button here ties saving to a successful split.
                    activity.titleBar.findViewById(R.id.tvRightTitle).setEnabled(true);
                    activity.refreshSegments();
                    break;
                case ANI_TRIMED_FAIL:
                    activity.hideProgress();
                    activity.showPreviewFailure();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the play position inside the selection, position and duration in ms.
     */
    private static class SeekRunnable implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;
        private final long position;
        private final long duration;

        SeekRunnable(CameraVideoEditActivity activity, long position, long duration) {
            activityRef = new WeakReference<>(activity);
            this.position = position;
            this.duration = duration;
        }

        @Override
        public void run() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            float start = activity.currentSegment.startTime;
            // Example: a selection at 10 s, position 15000 ms and duration 20000 ms give
            // "00:05/00:20".
            activity.videoTimeProgress.setText(activity.formatTime(start, position / 1000f) + "/"
                    + activity.formatTime(0, duration / 1000f));
        }
    }

    /**
     * Keeps the preview inside the selection: playing shows the moving line, a pause remembers
     * the position, and reaching the selection's end pauses.
     */
    private static class PlayStatusListener implements H264PlayerView.PlayStatusListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        PlayStatusListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPause() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPlayButton();
            }
        }

        @Override
        public void onPlay() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPlaying();
                // The line starts from the player's current position, so a resumed play continues
                // mid-selection.
                activity.updatePlayLine(activity.player.getCurrentPosition());
            }
        }

        @Override
        public void onStop() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPlayButton();
            }
        }

        @Override
        public void onProgress(int progress) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VideoSegment segment = activity.currentSegment;
            activity.postProgress(progress, (long) (segment.duration * 1000));
            // Example: a selection from 10 s lasting 20 s pauses once progress reaches 30000 ms
            // and rewinds to seekStart.
            if (progress >= (segment.startTime + segment.duration) * 1000) {
                activity.player.pause();
                activity.seekPosition = activity.seekStart;
                activity.seekPlayer(activity.seekStart);
            }
        }
    }

    /**
     * At the end of the video the preview goes back to the selection's start.
     */
    private static class PlayCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        PlayCompletionListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.showPlayButton();
                activity.seekPosition = activity.seekStart;
                activity.seekPlayer(activity.seekStart);
            }
        }
    }

    /**
     * Back asks before leaving; the right title button saves the selection.
     */
    private static class EditTitleClickListener implements CustomTitleBar.TitleClickListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        EditTitleClickListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLeftClick() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.showExitDialog();
            }
        }

        @Override
        public void onRightClick() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.player.pause();
                activity.saveVideo();
            }
        }
    }

    /**
     * The thumbnail strip: cached frames for its cells, and the selection the slider marks.
     */
    private static class ItemScrollListener implements VideoCutView.ItemScrollChangeListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        ItemScrollListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public String getDrawablePath(int index) {
            CameraVideoEditActivity activity = activityRef.get();
            // Null for an out-of-range index, a closed screen or a frame not yet written.
            if (activity == null || index < 0 || index >= activity.segmentList.size()) {
                return null;
            }
            File frame = new File(segmentCachePath(activity.segmentList.get(index).startTime));
            return frame.exists() ? frame.getAbsolutePath() : null;
        }

        @Override
        public void onScrollChanged(int dx, int scrollOffset) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                // Any scroll of the strip pauses playback.
                activity.player.pause();
            }
        }

        @Override
        public void onSliderChanged(float startTime, float endTime) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Example: a slider from 12.5 s to 31.5 s sets a 19 s selection, shows "00:13" and
            // "00:32" because of half-up rounding, shows a length of 19, and sets seekStart to
            // 12500 ms.
            activity.currentSegment.startTime = startTime;
            activity.currentSegment.duration = endTime - startTime;
            activity.startTimeText.setText(activity.formatTime(0, startTime));
            activity.endTimeText.setText(activity.formatTime(0, endTime));
            activity.videoLengthText.setText(String.format(activity.getResources().getString(R.string.secondFormat),
                    new BigDecimal(endTime - startTime).setScale(0, BigDecimal.ROUND_HALF_UP).toString()));
            activity.seekStart = (int) (startTime * 1000);
            activity.seekPosition = activity.seekStart;
            activity.seekPlayer(activity.seekStart);
        }

        @Override
        public void onSliderChangedWithIndex(float startTime, float endTime, int index) {
            onSliderChanged(startTime, endTime);
        }

        @Override
        public void onTrimRangeChanged(int startX, int sliderWidth, float startTime, float endTime) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Stores the trim box's pixel position and width for updatePlayLine before the times
            // are applied.
            activity.cutOffsetX = startX;
            activity.cutWidth = sliderWidth;
            onSliderChanged(startTime, endTime);
        }
    }

    /**
     * Off the main thread: finds the video among the scanned media, then measures it.
     */
    private static class InitDataTask implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        InitDataTask(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Both steps run on this pool thread, and prepareVideoSource queues a further task
            // instead of reading the video inline.
            activity.loadMediaInfo(activity.httpPath);
            activity.prepareVideoSource(activity.httpPath);
        }
    }

    /**
     * Reads a camera video's length over HTTP and splits it into segments.
     */
    private static class UrlPrepareTask implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;
        private final long storageSize;

        UrlPrepareTask(CameraVideoEditActivity activity, long storageSize) {
            activityRef = new WeakReference<>(activity);
            this.storageSize = storageSize;
        }

        @Override
        public void run() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            AppLog.log(TAG, "prepare url, free storage = " + storageSize);
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            float duration = 0;
            try {
                retriever.setDataSource(activity.httpPath);
                String value = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is a millisecond string, so "75400" becomes 75.4 s; a
                // missing value or an IllegalArgumentException leaves 0, which initSegments
                // reports as failure.
                duration = value == null ? 0 : Long.parseLong(value) / 1000f;
            } catch (IllegalArgumentException e) {
                AppLog.log(TAG, "prepare url failed " + e);
            } finally {
                retriever.release();
            }
            // Written from this worker thread; the main thread reads it only after
            // ANI_TRIMED_DONE.
            activity.videoDuration = duration;
            activity.initSegments(duration);
        }
    }

    /**
     * Reads a local video's length and splits it into segments.
     */
    private static class LocalPrepareTask implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;
        private final long storageSize;

        LocalPrepareTask(CameraVideoEditActivity activity, long storageSize) {
            activityRef = new WeakReference<>(activity);
            this.storageSize = storageSize;
        }

        @Override
        public void run() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            AppLog.log(TAG, "prepare file, free storage = " + storageSize);
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            float duration = 0;
            try {
                retriever.setDataSource(activity.httpPath);
                String value = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0 : Long.parseLong(value) / 1000f;
            } catch (RuntimeException e) {
                AppLog.log(TAG, "prepare file failed " + e);
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    AppLog.log(TAG, "release failed " + e);
                }
            }
            activity.videoDuration = duration;
            activity.initSegments(duration);
        }
    }

    /**
     * The seek guide: three right-to-left hints, then three left-to-right, 1200 ms apart; the
     * seventh run removes it.
     */
    private static class GuideShowTask implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;
        private final View guideView;
        private final View parentView;
        private int step = 0;

        GuideShowTask(CameraVideoEditActivity activity, View guideView, View parentView) {
            activityRef = new WeakReference<>(activity);
            this.guideView = guideView;
            this.parentView = parentView;
        }

        @Override
        public void run() {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // At 1200 ms a step, removal comes about 7.2 s after the first run; a cleared activity
            // ends the chain.
            if (step == 6) {
                ((ViewGroup) parentView).removeView(guideView);
                return;
            }
            ImageView right = (ImageView) guideView.findViewById(R.id.image_right);
            ImageView left = (ImageView) guideView.findViewById(R.id.image_left);
            if (step < 3) {
                right.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.video_edit_right_to_left));
            } else {
                right.setVisibility(View.GONE);
                left.setVisibility(View.VISIBLE);
                left.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.video_edit_left_to_right));
            }
            step++;
            activity.handler.postDelayed(this, 1200L);
        }
    }

    /**
     * Cuts the selection from the source into its output path with ffmpeg, then checks the result
     * on the main thread. A cut already on disk is used as it is.
     */
    private static class SaveTask implements Runnable {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        SaveTask(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final CameraVideoEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            VideoSegment segment = activity.currentSegment;
            String outputPath = activity.buildOutputPath(String.valueOf(segment.startTime), String.valueOf(segment.duration));
            // A file over 10 KiB at the computed path is an earlier cut of the same start and
            // length, and it is reported as SAVE_OK_ONLY_CACHE without running ffmpeg.
            if (new File(outputPath).length() > 10 * 1024) {
                activity.handler.sendEmptyMessage(SAVE_OK_ONLY_CACHE);
                return;
            }
            // Spaces in both paths are backslash-escaped inside the single command string, and the
            // seek time and duration are the selection's seconds.
            String command = new com.priberex.common.ffmpeg.FFmpegCommand()
                    .setInputPath(activity.httpPath.replace(" ", "\\ "))
                    .setSeekTime(segment.startTime)
                    .setDuration(segment.duration)
                    .setOutputPath(outputPath.replace(" ", "\\ ")).build();
            // Exit code 0 counts as success; verifyCutResult then also checks the file size on the
            // main thread.
            final boolean result = new com.priberex.common.ffmpeg.CommandParse().execute(command) == 0;
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.verifyCutResult(result);
                }
            });
        }
    }

    /**
     * Left keeps editing; right gives the edit up and closes the screen.
     */
    private static class ExitDialogListener implements com.dorvania.z13.fragment.DimPanelFragment.OnButtonListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        ExitDialogListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLeft(android.app.DialogFragment fragment) {
            fragment.dismiss();
        }

        @Override
        public void onRight(android.app.DialogFragment fragment) {
            fragment.dismiss();
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                // The player is paused before the screen finishes.
                activity.player.pause();
                activity.finish();
            }
        }
    }

    /**
     * The play line disappears once it has run to the selection's end.
     */
    private static class SegmentAnimationListener implements android.view.animation.Animation.AnimationListener {
        private final WeakReference<CameraVideoEditActivity> activityRef;

        SegmentAnimationListener(CameraVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            CameraVideoEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.playLine.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }
    }
}
