/*
 * VideoView wrapper that plays a video up to an end position and reports start, progress, pause,
 * completion, errors and lifecycle events to one PlaybackListener. It registers itself as its own
 * prepared, completion and error listener and as surface callback, and keeps the prepared
 * MediaPlayer for speed changes. While playing, a Handler-posted task polls the position every 20
 * ms and completes playback once endPosition is reached. The listener must be set before
 * preparation or playback, since each callback calls it without a null check.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * Module : VideoClip
 * Usage :video player
 */
public class ClipVideoView extends VideoView implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    private static final String TAG = ClipVideoView.class.getName();
    private PlaybackListener playListener;
    private MediaPlayer mediaPlayer;
    private long startPosition;
    private long endPosition;
    /**
     * Created on the thread that constructs the view, so progressTask runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private float speed = 1.0f;

    /**
     * Static, so every ClipVideoView instance reads and writes this same state value.
     */
    public static int playState = 0; //0 mean initialize state
    // 2 mean prepared 3 mean playing 4 mean paused 5 mean play completing


    public ClipVideoView(Context context) {
        this(context, null);
    }

    public ClipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnErrorListener(this);

    }

    /**
     * start play
     */
    public void startPlayback() {

        // Nothing happens before preparation or while already playing; prepared, paused and
        // completed states can start playback.
        if (playState == 0 || playState == 3) {
            return;
        }

        playListener.onStart();

        // The pending task is removed before a new one is posted, so only one polling loop runs;
        // state 3 is set first so the task sees playback as running.
        handler.removeCallbacks(progressTask);
        playState = 3;
        handler.postDelayed(progressTask, 0);
        start();

    }

    /**
     * seek to postion
     *
     * @param position new position
     */
    public void seekToPosition(int position) {
        if (playState == 0) {
            return;
        }

        // After seeking, the stored speed is reapplied; setPlaybackSpeed starts playback itself
        // when it returns true, otherwise startPlayback is called, so a seek also resumes
        // playback.
        seekTo(position);
        if (!setPlaybackSpeed(getSpeed(), true)) {
            startPlayback();
        }
    }

    /**
     * 设置播放的指定范围
     *
     * @param start start position
     * @param end   end position
     */
    public void setPlayRange(long start, long end) {
        this.startPosition = start;
        this.endPosition = end;
    }

    /**
     * 加速播放
     *
     * @param v        playback speed
     * @param applyNow whether to apply the speed to the player now
     * @return true if the speed was applied and playback started
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean setPlaybackSpeed(float v, boolean applyNow) {
        // The speed is stored even when it cannot be applied now, so getSpeed and a later
        // seekToPosition use it.
        speed = v;
        if (playState == 0 || mediaPlayer == null) {
            return false;
        } else {

            // Applying needs API 23 (M) and applyNow; otherwise false is returned and nothing is
            // sent to the player.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applyNow) {

                try {
                    PlaybackParams params = new android.media.PlaybackParams();

                    params.setAudioFallbackMode(android.media.
                            PlaybackParams.AUDIO_FALLBACK_MODE_MUTE);
                    params.setSpeed(speed);
                    // Pitch follows speed, so 2x playback also raises the pitch; with
                    // AUDIO_FALLBACK_MODE_MUTE, audio that cannot be rendered at this rate is
                    // muted instead of failing.
                    params.setPitch(speed);

                    mediaPlayer.setPlaybackParams(params);

                } catch (Exception e) {
                    // A rejected speed is logged and returns false without starting playback.
                    Log.d(TAG, "Exception : " + e.getMessage());
                    e.printStackTrace();
                    return false;
                }

                startPlayback();

                return true;
            }

            return false;
        }
    }

    public void releasePlayer() {

        if (playState == 0) {
            return;
        }

        // State is reset first so seekTo, pause and repeat releases become no-ops; the MediaPlayer
        // reference is dropped because stopPlayback ends that player.
        playState = 0;
        stopPlayback();
        mediaPlayer = null;
        playListener.onRelease();

        handler.removeCallbacks(progressTask);

    }

    public float getSpeed() {
        return speed;
    }

    public void setDataResource(String videoPath) {

        setVideoPath(videoPath);
    }

    public void setPlayListener(PlaybackListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepared MediaPlayer is kept because setPlaybackParams must be called on it
        // directly.
        mediaPlayer = mp;
        playState = 2;
        Log.d(TAG, "endPlayTime = " + endPosition);


        playListener.onPlayerPrepared(mp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d(TAG, "surfaceCreated");
        playListener.onSurfaceReady();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged : width = " + width + " height = " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Reached both from the MediaPlayer at the real end of the video and from progressTask at
        // endPosition with a null player; both paths stop the polling task.
        playState = 5;
        playListener.onComplete(getCurrentPosition());
        handler.removeCallbacks(progressTask);

    }

    /**
     * Keeps polling while the position is below endPosition and playback is not complete; e.g.
     * with endPosition 5000, a reading of 5010 calls onCompletion(null). If setPlayRange was never
     * called, endPosition is 0 and the first run completes at once. In the paused state the task
     * calls pause(), which removes it and reports the pause.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {

            // 判断是不是已经播放完
            if (getCurrentPosition() < endPosition && playState != 5) {
                // 判断当前是不是暂停
                if (4 == playState) {
                    pause();
                } else {
                    playListener.onProgress(getCurrentPosition());
                    handler.postDelayed(progressTask, 20);
                }
            } else {
                onCompletion(null);
            }
        }
    };

    @Override
    public void seekTo(int msec) {
        // Seeks are ignored while the state is 0, that is before preparation or after release.
        if (playState == 0) {
            return;
        }
        super.seekTo(msec);
    }

    @Override
    public void pause() {
        if (playState == 0) {
            return;
        }
        // State 4 is set before the real pause so a queued progressTask sees it; the task is then
        // removed and the listener gets the current position.
        playState = 4;
        super.pause();

        handler.removeCallbacks(progressTask);
        playListener.onPause(getCurrentPosition());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so VideoView's default error handling still
        // runs after the listener is told.
        playListener.onPlaybackError(what, extra);
        return false;
    }

    public interface PlaybackListener {
        void onStart();

        void onProgress(int processTime);

        void onComplete(int processTime);

        void onPlaybackError(int what, int extra);

        void onPause(int processTime);

        void onRelease();

        void onPlayerPrepared(MediaPlayer mp);

        void onSurfaceReady();
    }
}
