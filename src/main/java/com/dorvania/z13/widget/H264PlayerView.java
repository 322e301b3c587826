/*
 * Plays a video source within a time range given in seconds, and reports play, pause, stop and
 * progress to an optional listener. Starting or seeking sets the range, seeks to its start and
 * starts playback, then restarts a 50 ms polling task on a main-looper handler. Each poll reports
 * the current position and stops playback once it passes the end of the range; otherwise it
 * re-posts itself. Pause and stop remove the task. The handler, prepared listener and polling task
 * reach the view through weak references.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class H264PlayerView extends VideoView {

    PlayStatusListener playStatusListener;
    /**
     * Bound to the main looper, so polling runs on the UI thread whichever thread starts playback.
     */
    Handler playerHandler = new PlayerHandler(this);
    /**
     * In seconds, like startTime; zero or less means the range has no end, and polling goes on
     * until pause or stop.
     */
    float duration;
    float startTime;
    private String dataSource;
    boolean isLocalSource = false;

    public H264PlayerView(Context context) {
        this(context, null);
    }

    public H264PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H264PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startPlayback() {
        start();
        setOnPreparedListener(new PreparedListener(this));
        if (playStatusListener != null) {
            playStatusListener.onPlay();
        }
        //设置自定义的计时器
        playerHandler.postDelayed(progressRunnable, 50);
    }

    public void seekToTime(float time, float duration) {
        Logger.debug("H264PlayerView", "seekTime" + time + "duration" + duration);
        // With no source set through setDataResource the call is ignored, and that includes the
        // seek made by resume.
        if (!StringUtil.isEmpty(dataSource)) {
            setTimeRange(time, duration);
            // startTime is in seconds, so 2.5 becomes seekTo(2500).
            seekTo((int) (startTime * 1000));
            start();
            if (playStatusListener != null) {
                playStatusListener.onPlay();
            }
            //重新设置
            playerHandler.removeCallbacks(progressRunnable);
            // Posting only after the removal keeps a single polling loop; otherwise each seek
            // would add another.
            playerHandler.postDelayed(progressRunnable, 50);
        }
    }

    public void seekToPosition(int position) {
        seekTo(position);
    }

    public void seekToPositionWithDuration(int msec, float duration) {
        if (!StringUtil.isEmpty(dataSource)) {
            // Rounds the millisecond position half up to whole seconds for the range start: 2500
            // ms gives 3, and 2499 ms gives 2.
            BigDecimal bigDecimal = BigDecimal.valueOf(msec / 1000.0);
            setTimeRange(bigDecimal.setScale(0, RoundingMode.HALF_UP).intValue(), duration);
            seekTo(msec);
            if (playStatusListener != null) {
                playStatusListener.onPlay();
            }
            start();
            //重新设置
            playerHandler.removeCallbacks(progressRunnable);
            playerHandler.postDelayed(progressRunnable, 50);
        }
    }

    public void playFromSource(String dataSource, float startTime, float duration) {
        Logger.debug("H264PlayerView", "startTime" + startTime + "duration" + duration);
        setDataResource(dataSource);
        setTimeRange(startTime, duration);
        startPlayback();
    }

    public void stopPlaying() {
        super.pause();
        // Unlike pause, this reports onStop; the polling task calls it when the range ends.
        playerHandler.removeCallbacks(progressRunnable);
        if (playStatusListener != null) {
            playStatusListener.onStop();
        }
    }

    public void setTimeRange(float startTime, float duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public void pause() {
        super.pause();
        Logger.debug("H264PlayerView", "pause");
        if (playStatusListener != null) {
            playStatusListener.onPause();
        }
        playerHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void resume() {
        super.resume();
        // Resuming restarts from the range start rather than from the paused position.
        seekToTime(startTime, duration);
    }

    public void setDataResource(String path) {
        //设置播放地址
        setVideoPath(path);
        //记录dataSource
        dataSource = path;
        if (path.startsWith("http://")) {
            isLocalSource = false;
        } else {
            isLocalSource = true;
        }
    }

    public void setPlayStatusListener(PlayStatusListener playStatusListener) {
        this.playStatusListener = playStatusListener;
    }

    public interface PlayStatusListener {
        //暂停
        void onPause();

        //播放
        void onPlay();

        //停止
        void onStop();

        /**
         * Receives the current position in milliseconds, about every 50 ms while polling runs.
         */
        void onProgress(int progress);
    }

    /**
     * Created once and reused, so removeCallbacks can find the instance that was posted.
     */
    private Runnable progressRunnable = new ProgressRunnable(this);

    /** Runs the progress polling on the main thread. */
    static class PlayerHandler extends Handler {
        final WeakReference<H264PlayerView> view;

        PlayerHandler(H264PlayerView view) {
            super(Looper.getMainLooper());
            this.view = new WeakReference<>(view);
        }
    }

    /** Once the source is ready, playback jumps to the range's start. */
    static class PreparedListener implements MediaPlayer.OnPreparedListener {
        final WeakReference<H264PlayerView> view;

        PreparedListener(H264PlayerView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            H264PlayerView player = view.get();
            if (player != null)
                player.seekTo((int) (player.startTime * 1000));
        }
    }

    /**
     * Every 50 ms while playing: reports the position in ms, and stops at the end of the range
     * (startTime + duration).
     */
    static class ProgressRunnable implements Runnable {
        final WeakReference<H264PlayerView> view;

        ProgressRunnable(H264PlayerView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void run() {
            H264PlayerView player = view.get();
            // Once the view has been collected, returning without re-posting ends the loop.
            if (player == null)
                return;
            int position = player.getCurrentPosition();
            if (player.playStatusListener != null)
                player.playStatusListener.onProgress(position);
            // With startTime 2 and duration 5, playback stops once the position reaches 7000 ms;
            // until then the task re-posts itself.
            if (player.duration > 0 && position >= (player.startTime + player.duration) * 1000) {
                player.stopPlaying();
            } else {
                player.playerHandler.postDelayed(this, 50);
            }
        }
    }
}
