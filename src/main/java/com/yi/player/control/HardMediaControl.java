/*
 * Drives the platform MediaPlayer behind the shared MediaControl status stream. setSurface or
 * setDisplay has to be called before setDataSource, because prepare builds a fresh player only
 * when one of them is set. It attaches that player and starts asynchronous preparation with
 * PREPARING. The player then reports back through the listener callbacks, and each callback turns
 * a player event into a Status emission. onPrepared only announces PREPARED, so playback waits for
 * an explicit play(); doPlay and doPause start and stop the inherited progressChecker, which polls
 * getCurrentPosition.
 */
package com.yi.player.control;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yi.player.util.MediaUtil;

public class HardMediaControl extends MediaControl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer player;
    private Surface surface = null;
    private SurfaceHolder holder = null;
    private String dataSource = null;

    /**
     * Registers this object for every callback before any data source is set, so the callbacks are
     * in place before prepareAsync runs.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        return mediaPlayer;
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Does nothing when the URL is empty or when neither a SurfaceHolder nor a Surface has been
     * supplied; the status then stays IDLE.
     */
    private void prepare(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        if (holder != null || surface != null) {
            // Drops any earlier player before building a new one.
            releasePlayer();
            try {
                player = createPlayer();
                // The holder wins when both a holder and a surface are set.
                if (holder != null) {
                    player.setDisplay(holder);
                } else {
                    if (surface != null) {
                        player.setSurface(surface);
                    }
                }
                player.setDataSource(dataSource);
                player.setScreenOnWhilePlaying(true);
                player.prepareAsync();
                status.onNext(Status.PREPARING);
            } catch (Exception ex) {
                // Setup failures, such as a bad path in setDataSource, become ERROR with extra
                // -51002, the same code onPrepared uses for a zero-sized video.
                onError(null, defaultErrorWhat, -51002);
            }
        }
    }

    @Override
    public void doPlay() {
        if (player != null) {
            player.start();
        }

        // START is emitted even when no player exists, and progress polling begins 500 ms later.
        status.onNext(Status.START);
        handler.removeCallbacks(progressChecker);
        handler.postDelayed(progressChecker, 500);
    }

    @Override
    public void seekAndPlay(int time) {
        Log.d("HardMediaController", "seekPlay");
        // play() moves the status to START first, so the following seek passes canSeek; from
        // PREPARED a seek alone would be refused.
        play();
        seek(time);
    }

    @Override
    public void doSeek(long time) {
        Log.d("HardMediaController", "seekTo status : " + String.valueOf(status.getValue()));
        if (player != null) {
            // MediaPlayer takes milliseconds as an int, so the long is narrowed here.
            player.seekTo((int) time);
        }
    }

    @Override
    public void setSurface(Surface Surface) {
        this.surface = Surface;
    }

    @Override
    public void setDisplay(SurfaceHolder display) {
        this.holder = display;
    }

    @Override
    public void doSetDataSource(String url) {
        Log.d("HardMediaController", "setDataSource");
        // The source is kept so onInfo can read its rotation metadata later.
        this.dataSource = url;
        prepare(url);
    }

    @Override
    public void doPause() {
        handler.removeCallbacks(progressChecker);
        status.onNext(Status.PAUSE);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void doRelease() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 before a player exists, and progressChecker stops polling on a negative
        // position.
        if (player == null) {
            return -1;
        }
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // Counts as playing only past 200 ms, the same threshold progressChecker uses before it
        // reports PLAY, and never in IDLE or ERROR.
        return (player != null) && isActive() && (player.isPlaying()) && (player.getCurrentPosition() >= 200);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressChecker);
        // A completion that follows an error keeps ERROR as the current status instead of
        // replacing it with COMPLETE.
        if (status.getValue() != Status.ERROR) {
            status.onNext(Status.COMPLETE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressChecker);
        status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(what, extra)));
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Ignores what and extra. On every info event it reads the rotation tag from the stored
        // source and, when one is present, emits INFO with what 10001 and the rotation in degrees
        // as extra, for example 90.
        String rotation = MediaUtil.getVideoRotation(dataSource);
        if (!TextUtils.isEmpty(rotation)) {
            status.onNext(Status.INFO.setInfo(new StatusInfo.InfoEvent(10001, Integer.parseInt(rotation))));
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("HardMediaController", "onPrepared video width = " + mp.getVideoWidth() + " video height = " + mp.getVideoHeight());
        // A source with no video track reports 0x0 here, which is treated as an open failure with
        // extra -51002.
        if (mp.getVideoWidth() <= 0 || mp.getVideoHeight() <= 0) {
            status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51002)));
            return;
        }
        // The duration is in milliseconds, and the size pair holds width then height.
        status.onNext(Status.PREPARED.setInfo(new StatusInfo.PreparedInfo(mp.getDuration(), new Pair<>(mp.getVideoWidth(), mp.getVideoHeight()))));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("HardMediaController", "onVideoSizeChanged WIDTH = " + width + " height = " + height);
        status.onNext(Status.SIZE_CHANGE.setInfo(new StatusInfo.VideoSize(width, height)));
    }
}
