package com.greenbamboo.prescholleducation.MediaFramework;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.video.draw.PlayerRenderer;

import com.dorvania.sports.lib.CameraAddress;

/**
 * Stand-in for the camera's native RTSP live-view player (a native decoder and GL renderer that no
 * library here provides). It keeps the player's state and the live address
 * (CameraAddress.liveUrl()) and draws nothing: play() reports buffering complete at once, so the
 * screens around it run.
 */
public class CameraMediaPlayer {

    public interface OnBufferingListener {
        void onBufferingComplete();
    }

    private static CameraMediaPlayer instance;
    private OnBufferingListener bufferingListener;
    private GLSurfaceView surface;
    private boolean playing;

    public static synchronized CameraMediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new CameraMediaPlayer();
        }
        return instance;
    }

    public CameraMediaPlayer() {
    }

    /** A player of its own for one screen; the owner (a controller) is not used by the stand-in. */
    public CameraMediaPlayer(Context context, Object owner) {
    }

    public static GLSurfaceView.Renderer getNewRendererForGLSurfaceView(GLSurfaceView view) {
        return new PlayerRenderer();
    }

    public void configGLSurface(GLSurfaceView surface, GLSurfaceView.Renderer renderer) {
        this.surface = surface;
    }

    public void bindGLRender(GLSurfaceView.Renderer renderer) {
    }

    public void setSurfaceSize(int width, int height) {
    }

    public void setGLSurface(GLSurfaceView surface) {
        this.surface = surface;
    }

    public void setOnBufferingListener(OnBufferingListener listener) {
        this.bufferingListener = listener;
    }

    public String getUrl() {
        return CameraAddress.liveUrl();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        playing = true;
        if (bufferingListener != null) {
            bufferingListener.onBufferingComplete();
        }
    }

    public void stop() {
        playing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases the renderer that getNewRendererForGLSurfaceView made; the stand-in holds none. */
    public void destroyRenderer() {
        playing = false;
        surface = null;
    }

    public void destroy() {
        playing = false;
        bufferingListener = null;
        surface = null;
    }
}
