/*
 * MediaPlayer listener callbacks record progress in a static playState shared by every instance,
 * and they forward positions, readiness, seek results and error codes to the callback.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.priberex.common.util.Logger;

/**
 * Relays MediaPlayer events to a PlayerCallback. handler is used without a null check, so it
 * must be set before the player fires any listener; events are dropped while callback is unset.
 */
public class ClipSurfaceControl implements  MediaPlayer.OnCompletionListener,  MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener{

    private MediaPlayer player;
    private Handler handler;
    private Runnable progressTask;

    private PlayerCallback callback;
    private long playTime;

    /**
     * Static, so one instance's prepare or completion changes the state seen by all of them.
     * onPrepared sets PLAY and onCompletion sets FINISHED.
     */
    private static int playState = PlayState.NONE;

    interface PlayState {
        int NONE = 0;
        int PLAY = 2;
        int FINISHED = 5;
    }

    public PlayerCallback getCallback() {
        return callback;
    }

    public interface PlayerCallback {
        void onProgress(int msec);
        void onCompleted();
        void onReady();
        void onFailed(String errorMsg);
        void onSeekDone(int msec);
    }

    public void setDisplay(SurfaceHolder holder) {
        if(player != null) {
            player.setDisplay(holder);
        }
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playState = PlayState.FINISHED;
        if (callback != null) {
            // Reports the final position before progress updates stop.
            callback.onProgress(mediaPlayer.getCurrentPosition());
        }
        // Removes only pending posts of the Runnable held in progressTask.
        handler.removeCallbacks(progressTask);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (callback != null) {
            callback.onFailed("MediaPLayer error code :" + what);
        }
        // Returning false makes MediaPlayer also call onCompletion, so an error also ends with
        // FINISHED state and a last progress report.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playState = PlayState.PLAY;
        Logger.log("ClipSurfaceControl", "endPlayTime = " + playTime);
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (callback != null) {
            callback.onSeekDone(mediaPlayer.getCurrentPosition());
        }
    }
}
