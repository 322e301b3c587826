/*
 * Drives an IjkMediaPlayer behind the shared MediaControl status stream. doSetDataSource parses
 * the URL, and prepare builds a newly configured player once a Surface or SurfaceHolder is
 * available. prepare wires every listener to this object and starts asynchronous preparation.
 * Unlike the hard controller, onPrepared calls play() itself, so playback begins as soon as the
 * source is ready, and onInfo forwards the player's own what and extra. Progress comes from the
 * inherited progressChecker, which doPlay starts and which pause, completion and error stop.
 */
package com.yi.player.control;

import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SoftMediaControl extends MediaControl implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {

    private IMediaPlayer player = null;
    /**
     * Last buffering percentage from onBufferingUpdate, reset to 0 for each new player.
     */
    private int bufferPercent;
    private Surface surface = null;
    private SurfaceHolder holder = null;
    private Uri uri = null;

    /**
     * Returns null when no URI is set; prepare checks the URI first, so it gets a player here.
     */
    private IMediaPlayer createPlayer(int type) {
        IMediaPlayer mediaPlayer = null;
        if (uri != null) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.native_setLogLevel(3);
            // Setting mediacodec to 0 keeps video decoding in software, opensles 0 keeps audio off
            // OpenSL ES, and RV32 is the overlay output pixel format.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);//设置为1代表过滤掉解码过慢的帧
            // With start-on-prepared at 0 the player stays paused after preparation, so onPrepared
            // can emit PREPARED before play() starts it.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            // Turns off probing whether an HTTP server supports range requests.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "no_time_adjust", 1);
            mediaPlayer = ijkMediaPlayer;
        }
        return mediaPlayer;
    }

    public void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * A null surface is passed through as well, which detaches any current surface.
     */
    private void attachSurface(IMediaPlayer mediaPlayer, Surface surface) {
        if (mediaPlayer == null) {
            return;
        }
        if (surface == null) {
            mediaPlayer.setSurface(null);
        } else {
            mediaPlayer.setSurface(surface);
        }
    }

    private void prepare() {
        // Setting a source before any surface or holder is supplied leaves the status at IDLE,
        // with the URI stored.
        if (uri == null || (holder == null && surface == null)) {
            Log.d("", "openVideo not ready");
            return;
        }
        // Any earlier player is reset and released before the new one is built.
        releasePlayer();
        bufferPercent = 0;
        try {
            player = createPlayer(0);
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            Log.d("SoftMediaControl","uri = " + uri.toString());
            player.setDataSource(uri.toString());
            // A Surface takes priority over a SurfaceHolder, the opposite order from
            // HardMediaControl.
            if (surface == null) {
                player.setDisplay(holder);
            } else {
                attachSurface(player, surface);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            status.onNext(Status.PREPARING);
        } catch (Exception ex) {
            Log.d("", "Unable to open content: " + uri + "-" + ex.getMessage());
            // Setup failures become ERROR with extra -51002, the same code onPrepared uses for a
            // zero-sized video.
            status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51002)));
        }
    }

    @Override
    protected void doPlay() {
        // Returns without emitting START when nothing is loaded, so the status stays as it was.
        if (player == null || uri == null) {
            return;
        }
        player.start();
        status.onNext(Status.START);
        handler.removeCallbacks(progressChecker);
        handler.postDelayed(progressChecker, 500);
    }

    @Override
    public void seekAndPlay(int time) {
        // play() comes first so the status reaches START and the seek is accepted.
        play();
        seek(time);
    }

    @Override
    protected void doSeek(long time) {
        if (player != null) {
            // IMediaPlayer takes the position in milliseconds as a long, so no narrowing is needed
            // here.
            player.seekTo(time);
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
        Log.d("SoftControl", "soft set media source");
        // Uri.parse does not validate the string, so a malformed source shows up later as an error
        // from setDataSource or the player.
        uri = Uri.parse(url);
        prepare();
    }

    @Override
    protected void doPause() {
        handler.removeCallbacks(progressChecker);
        status.onNext(Status.PAUSE);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void doRelease() {
        releasePlayer();
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return -1;
        }
        // Narrowed to int; positions are in milliseconds.
        return (int) player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // Unlike the hard controller, no 200 ms minimum position is required.
        return player != null&& isActive()&&player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        handler.removeCallbacks(progressChecker);
        // COMPLETE is emitted even if an error came first.
        status.onNext(Status.COMPLETE);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressChecker);
        status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(what, extra)));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Every info event is forwarded with the player's own what and extra.
        status.onNext(Status.INFO.setInfo(new StatusInfo.InfoEvent(what, extra)));
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Pair<Integer, Integer> videoSize = new Pair<>(mp.getVideoWidth(), mp.getVideoHeight());
        // A width or height of zero or less, as for an audio-only source, is treated as an open
        // failure.
        if (videoSize.first <= 0 || videoSize.second <= 0) {
            status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51002)));
            return;
        }
        status.onNext(Status.PREPARED.setInfo(new StatusInfo.PreparedInfo((int) mp.getDuration(), videoSize)));
        // The status is PREPARED at this point, which canPlay accepts, so playback starts right
        // away.
        play();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        Log.d("SoftMediaControl", "onVideoSizeChanged W = " + width + " H = " + height + " num = " + sar_num + " den = " + sar_den);
        // Keeps the sample aspect ratio numerator and denominator along with the size, so a view
        // can correct non-square pixels.
        status.onNext(Status.SIZE_CHANGE.setInfo(new StatusInfo.VideoSize(width, height, sar_num, sar_den)));
    }
}
