/*
 * Lets the user pick a random ten-second clip from a camera video named in the hosting activity's
 * intent, preview it in an H264PlayerView, and cut it into its own file through FFmpegJni.
 * initViews reads the "name", "previewpath" and "duration" extras, picks startSecond and starts
 * playback; the refresh button picks a new startSecond, and the save button checks camera state
 * before a worker thread runs the cut. The worker reports back through onSaveFinished, which posts
 * the code 10000 (saved) or 10001 (failed) to handler, so the progress overlay, toast and popup
 * change on that handler's thread. startSecond drives playback, the time label and the output
 * name, so all three change together.
 */
package com.dorvania.z13.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;
import com.dorvania.z13.activity.LocalMediaShowActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.controller.LoadingController;
import com.dorvania.z13.ffmpegjni.FFmpegJni;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.util.DateFormatUtil;
import com.dorvania.z13.util.DisplayUtil;
import com.dorvania.z13.util.ImageLoader;
import com.dorvania.z13.util.MediaScanner;
import com.dorvania.z13.util.StatisticHelper;
import com.dorvania.z13.widget.H264PlayerView;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.media.CameraPhotoStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CameraVideoSplendidFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String fileName;
    private File cacheDir;

    private TextView previewText;
    private ImageView saveButton;
    private ImageView shareButton;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView timeText;
    private H264PlayerView playerView;

    private FFmpegJni ffmpegJni = null;

    /**
     * Whole-video length in seconds from the "duration" extra, defaulting to 0; it must exceed 10,
     * because Random.nextInt throws on a bound that is not positive.
     */
    private int videoDuration;
    /**
     * Holds at most one entry, the scanned record of the saved clip, which is handed to
     * LocalMediaShowActivity.
     */
    private List<LocalMediaInfo> mediaList = new ArrayList<LocalMediaInfo>();
    ImageView playButton;
    ProgressBar progressBar;
    /**
     * Start of the current ten-second window, drawn from 0 to videoDuration - 11; for a 60 s video
     * that is 0..49, so the window ends by second 59.
     */
    int startSecond;

    private ImageView refreshButton;

    String previewPath;
    String coverPath;

    /**
     * Built on the first successful save and reused afterwards, with only its message and
     * listeners refreshed.
     */
    PopupWindow popupWindow;

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

        };
    };

    /**
     * The save result arrives on the worker thread, so it is posted to handler instead of touching
     * views directly.
     */
    private void postEditResult(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleEditResult(state);
            }
        });
    }

    /**
     * Codes other than 10000, 10001 and 10002 are ignored. This runs on the UI thread, posted
     * from onSaveFinished.
     */
    private void handleEditResult(int state) {
        switch (state) {
            // saved
            case 10000:
                hideProgress();
                showSavePopup(false);
                StatisticHelper.onVideoEditSave(StatisticHelper.VideoEditSaveEvent.SUCCESS);
                break;
            // failed
            case 10001:
                Toast.makeText(getActivity(), getString(R.string.video_edit_failure), Toast.LENGTH_SHORT)
                        .show();
                hideProgress();
                StatisticHelper.onVideoEditSave(StatisticHelper.VideoEditSaveEvent.FAIL);
                break;
            // already saved
            case 10002:
                hideProgress();
                showSavePopup(true);
                StatisticHelper.onVideoEditSave(StatisticHelper.VideoEditSaveEvent.SAVED);
                break;

            default:
                break;
        }
    }

    /**
     * Turns native progress into a percentage of videoDuration * 1000; with videoDuration 60 and
     * progress 30000, 30000 * 100 / 60000 gives "50%". Values are capped at 100, and negatives are
     * shown by absolute value.
     */
    class SaveProgress implements FFmpegJni.FFmpegProgress {

        @Override
        public void intProgress(int progress) {
            int maxDuration = videoDuration * 1000;
            int percent = (int) (progress * 100f / maxDuration * 1.0f);
            if (percent >= 100)
                percent = 100;
            String text = "";
            if (percent < 0)
                text = "" + Math.abs(percent) + "%";
            else
                text = "" + percent + "%";
            final String shown = text;
            // intProgress is called from the worker thread, so the label update is posted to
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(shown);
                }
            });
        }
    }

    private void initViews(View rootView) {

        playerView = (H264PlayerView) rootView.findViewById(R.id.player);
        // Forces a 16:9 player; a 1080 px wide screen gives 1080 * 9 / 16 = 607 px after integer
        // division.
        playerView.getLayoutParams().height = DisplayUtil.getScreenWidth(getActivity()) * 9 / 16;

        previewText = (TextView) rootView.findViewById(R.id.tvPreview);
        saveButton = (ImageView) rootView.findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        shareButton = (ImageView) rootView.findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rlprogress);
        // Registering even a null listener makes the overlay clickable, so taps land on it rather
        // than on the controls beneath while it is shown.
        progressLayout.setOnClickListener(null);
        progressText = (TextView) rootView.findViewById(R.id.tvprogress);

        timeText = (TextView) rootView.findViewById(R.id.tvTime);

        playButton = (ImageView) rootView.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbPlay);

        refreshButton = (ImageView) rootView.findViewById(R.id.ivRefresh);
        refreshButton.setOnClickListener(this);

        hideProgress();

        fileName = getActivity().getIntent().getStringExtra("name");
        previewPath = getActivity().getIntent().getStringExtra("previewpath");
        // The random start below depends on this value, so these extras must be read first.
        videoDuration = getActivity().getIntent().getIntExtra("duration", 0);

        // Empties the videoedit cache before work starts.
        prepareCacheDir();

        Random rand = new Random();
        startSecond = rand.nextInt(videoDuration - 10);
        startBackgroundLoad();
        // Plays 10 seconds from startSecond, matching the window that a save will cut.
        playerView.playFromSource(previewPath, startSecond, 10.0F);
        playerView.setPlayStatusListener(new H264PlayerView.PlayStatusListener() {
            @Override
            public void onProgress(int time) {
                // Once the reported time reaches videoDuration, playback pauses and the play
                // button reappears so the clip can be replayed.
                if (time >= videoDuration) {
                    playerView.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Created here, before any save can start, because startWorker uses it without a null
        // check.
        ffmpegJni = new FFmpegJni();
        timeText.setText(DateFormatUtil.formatSeconds(startSecond) + " - "
                + DateFormatUtil.formatSeconds(startSecond + 10));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                saveVideo(false);
                playerView.pause();
                break;
            case R.id.ivPlay:
                // Replays the same window instead of resuming, so what is previewed is what will
                // be saved.
                playerView.seekToTime((float) startSecond, 10.0F);
                playButton.setVisibility(View.GONE);
                break;
            case R.id.ivRefresh:
                replayRandomClip();
                break;
            default:
                break;
        }
    }

    private void showProgress(String text) {
        progressText.setText(text);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is shown before the camera check; if firmware is updating it is hidden again and
     * no cut runs, otherwise startWorker begins the cut.
     */
    private void saveVideo(boolean reSave) {
        showProgress(getString(R.string.video_edit_save_progress));
        LoadingController.checkCameraState(getActivity(), false, false, new LoadingController.Callback() {

            @Override
            public void onDetection(boolean isConnected, boolean isFWUpdating) {
                if (isFWUpdating) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    return;
                }
                startWorker();
            }

            @Override
            public void onDeviceUpgrading() {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), getString(R.string.video_edit_failure),
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }

        });
    }

    /**
     * Appends the second to the raw name, so "a.mp4" with second 12 gives cacheDir/a.mp412.
     */
    private String buildOutputPath(int second) {

        return cacheDir.getAbsolutePath() + File.separator + fileName + second;
    }

    /**
     * The native cut blocks until it finishes, so it runs on its own thread; the output path is
     * built from startSecond, just as onSaveFinished rebuilds it.
     */
    final void startWorker() {
        new Thread(new Runnable() {
            public void run() {
                boolean result = ffmpegJni.splendidVideo(previewPath, startSecond,
                        10, buildSplendidPath("" + startSecond),
                        new SaveProgress());
                onSaveFinished(result);
            }
        })
                .start();
    }

    private void onSaveFinished(boolean result) {
        String outputPath = buildSplendidPath("" + startSecond);
        File outFile = new File(outputPath);
        if (result) {
            // An output of 10240 bytes or less is treated as a failed cut and deleted, even when
            // the native call returned true.
            if (outFile.length() > 10 * 1024) {// 文件大小大于10k,确定不是空
                // The clip is registered and scanned into mediaList before 10000 is posted, so the
                // popup's thumbnail can open it at once.
                CameraPhotoStore.addMedia(outputPath, null);
                refreshMediaList(outputPath);
                postEditResult(10000);
            } else {
                Logger.log("CameraVideoSplendidFragment", "fail delete " + outFile.delete(), new Object[0]);
                postEditResult(10001);
            }
        } else {
            postEditResult(10001);
        }
    }

    final void openMediaViewer() {
        // Scans again if the list is still empty when the thumbnail is tapped, and opens the
        // viewer at position 0 of that list.
        if (mediaList.size() == 0)
            refreshMediaList(buildSplendidPath("" + startSecond));

        Intent intent = new Intent(getActivity(), LocalMediaShowActivity.class);
        intent.putExtra("pos", 0);
        intent.putExtra("listobj", (Serializable) mediaList);
        startActivity(intent);
    }

    /**
     * Scans LOCAL_MEDIA_PATH and keeps only the entry whose path equals outputPath exactly; the
     * clear before add keeps at most one item. If the folder is missing, mediaList is left as it
     * was.
     */
    private void refreshMediaList(String outputPath) {
        File rootFile = new File(Constant.LOCAL_MEDIA_PATH);
        if (!rootFile.exists())
            return;
        List<MediaScanner.MediaFileInfo> fileInfos = MediaScanner.getMediaFiles(getActivity(),
                rootFile.getAbsolutePath());
        for (MediaScanner.MediaFileInfo fileInfo : fileInfos) {
            if (!fileInfo.filePath.equals(outputPath))
                continue;
            LocalMediaInfo info = new LocalMediaInfo();
            info.fileName = fileInfo.fileName;
            info.filePath = fileInfo.filePath;
            info.type = LocalMediaInfo.TYPE_VIDEO;
            info.time = fileInfo.time;
            info.id = fileInfo.id;
            info.size = fileInfo.size;
            info.width_height[0] = fileInfo.width;
            info.width_height[1] = fileInfo.height;

            if (info.type != LocalMediaInfo.TYPE_OTHER) {
                mediaList.clear();
                mediaList.add(info);
            }
        }
        return;
    }

    private void showSavePopup(boolean isExist) {
        if (popupWindow == null) {
            View contentView = View.inflate(getActivity(), R.layout.video_edit_popup, null);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform releases.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        View popupView = popupWindow.getContentView();
        ImageView imageView = (ImageView) popupView.findViewById(R.id.ivPhoto);
        // Falls back to the album video icon when no cover image can be shown.
        ImageLoader.displayImage(getActivity(), coverPath, imageView, R.drawable.album_list_video);
        TextView savaMsgTextView = (TextView) popupView.findViewById(R.id.tvSaveMsg);
        // isExist switches the text to the "already exists" message, used for code 10002.
        if (isExist)
            savaMsgTextView.setText(R.string.video_edit_exist);
        else
            savaMsgTextView.setText(R.string.video_edit_success);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMediaViewer();

            }
        });
        popupView.findViewById(R.id.btnEnterAlbum).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the album with no list extras, unlike the thumbnail, which passes
                        // mediaList.
                        Intent intent = new Intent(getActivity(),
                                LocalMediaShowActivity.class);
                        startActivity(intent);

                    }
                });
        int[] locations = new int[2];
        saveButton.getLocationOnScreen(locations);
        // Places the popup 60 dp above the save button's top edge; at density 3 with the button at
        // y 1500, that is 1500 - 180 = 1320 px.
        popupWindow.showAtLocation(saveButton, Gravity.NO_GRAVITY, 0, locations[1]
                - DisplayUtil
                .dip2px(getActivity(), 60.0F));

        // Hides the popup automatically after three seconds.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * Picks a new window with the same 0..videoDuration-11 range, then seeks the player and
     * updates the label to match.
     */
    private void replayRandomClip() {
        Random rand = new Random();
        startSecond = rand.nextInt(videoDuration - 10);
        startBackgroundLoad();
        playerView.seekToTime((float) startSecond, 10.0F);
        timeText.setText(DateFormatUtil.formatSeconds(startSecond) + " - "
                + DateFormatUtil.formatSeconds(startSecond + 10));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root LayoutParams are not applied from the
        // container.
        rootView = inflater.inflate(R.layout.camera_video_splendid_fragment, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the fragment lifecycle, pausing here and resuming in onResume.
        playerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.resume();
    }

    private void startBackgroundLoad() {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Deletes every file left in the videoedit cache, then creates the folder if it does not
     * exist.
     */
    private void prepareCacheDir() {
        cacheDir = FileUtil.getCacheDir(getActivity(), "videoedit");
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Creates LOCAL_MEDIA_PATH as a side effect, then swaps ".mp4" in the full path; "VID01.mp4"
     * with time "42" gives LOCAL_MEDIA_PATH + "VID01_splendid_42.mp4", and a name without ".mp4"
     * comes back unchanged.
     */
    private String buildSplendidPath(String time) {
        File dir = new File(Constant.LOCAL_MEDIA_PATH);
        if (!dir.exists())
            dir.mkdirs();
        String fileName = Constant.LOCAL_MEDIA_PATH + this.fileName;
        return fileName.replace(".mp4", "_splendid_" + time + ".mp4");
    }
}
