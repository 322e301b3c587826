/*
 * Wraps a native GStreamer pipeline behind a Java object. The Java side keeps the stream settings
 * and, in playMRL, sends them to native code before the URI and the play request. Native code
 * reports events by calling the private notify methods at the bottom, which forward each event to
 * the listener if one is set. The isPlaying flag only mirrors the last command issued from Java,
 * and a Surface is attached or detached separately from playback.
 */
package com.fenbeno.palyer;

import android.util.Log;
import android.view.Surface;

/***
 * GStreamer 视频播放器
 **/
public class GStreamerVideoPlayer {
    /**
     * Only play, pause, playMRL and close change this; state_changed_notify does not, so it can
     * differ from the pipeline's real state.
     */
    private boolean isPlaying;
    private static GStreamerVideoPlayer instance;
    private long native_custom_data;      // Used by native code
    private boolean is_playing_desired = true;      // Whether the user asked to go to PLAYING
    /**
     * Read only in playMRL, so a setLatency call after playMRL takes effect only on the next
     * playMRL.
     */
    private int mLatency = 300;
    private boolean mIsRTSP = true;
    /**
     * 5 * 1000000 = 5000000; like the latency, it is passed unchanged to nativeSetParam and only
     * on the next playMRL.
     */
    private long mTimeout = 5 * 1000000;
    private OnGStreamerListener mListener;
    private String url;

    static {
        // Runs once when the class loads, before any constructor calls nativeInit. This class does
        // not load a native library, so one that provides these methods must already be loaded or
        // this throws UnsatisfiedLinkError.
        nativeClassInit();
    }

    /**
     * Each method is reached only through the matching private notify method below, and only while
     * a listener is set.
     */
    public interface OnGStreamerListener {
        void onMediaSizeChanged(int width, int height);

        void eos_callback(String url);

        void current_position_callback(long position, long duration);

        void state_changed_callback(int oldstate, int newstate);

        void error_callback(String msg);

        void buffering_callback(int percent, int maxPercent);
    }


    public GStreamerVideoPlayer() {
        // Creates the per-instance native state that every other native call and callback works
        // on.
        nativeInit();
    }

    //====================== Java 端的 native 中的方法
    private static native boolean nativeClassInit();
    private native void nativeInit();
    private native void nativeFinalize();
    private native void nativePlay();     // Set pipeline to PLAYING
    private native void nativePause();    // Set pipeline to PAUSED
    private native void nativeSurfaceInit(Object surface);
    private native void nativeSurfaceFinalize();
    private native void nativeSetUri(String uri);//参数uri是流的地址
    private native void nativeSetPosition(int milliseconds);
    private native void nativeSetParam(int latency, long timeout, boolean isRtsp);

    /**
     * 播放指定地址的流
     */
    public void playMRL(String mrl) {
        url = mrl;
        if (mrl.startsWith("rtsp")) {
            mIsRTSP = true;
        } else {
            mIsRTSP = false;
        }
        // Settings go first, then the URI, then play, so every stream opened through playMRL uses
        // the current latency, timeout and RTSP flag.
        nativeSetParam(mLatency, mTimeout, mIsRTSP);
        nativeSetUri(url);
        nativePlay();
        isPlaying = true;
        is_playing_desired = true;
    }

    /**
     * 设置回调监听
     */
    public void setOnGStreamerListener(OnGStreamerListener listener) {
        this.mListener = listener;
    }

    public int getLatency() {
        return mLatency;
    }

    public void setLatency(int latency) {
        mLatency = latency;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void setTimeout(long timeout) {
        this.mTimeout = timeout;
    }

    public void play() {
        nativePlay();
        isPlaying = true;
    }

    public void pause() {
        nativePause();
        isPlaying = false;
    }

    /**
     * nativeInit is only called from the constructor; nothing here re-creates the native side
     * after close.
     */
    public void close() {
        nativeFinalize();
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Hands the Surface to native code for rendering; detachSurface releases it on the native
     * side.
     */
    public void attachSurface(Surface surface) {
        nativeSurfaceInit(surface);
    }

    public void detachSurface() {
        nativeSurfaceFinalize();
    }

    //-------------------------------------------------

    // Called from native code once GStreamer is initialized.
    private void onGStreamerInitialized() {
        Log.d(GStreamerVideoPlayer.class.getSimpleName(), "onGStreamerInitialized");
    }

    // 回调 视频尺寸发生改变
    private void onMediaSizeChanged(int width, int height) {
        if (this.mListener != null) {
            this.mListener.onMediaSizeChanged(width, height);
        }
    }

    // 回调 播放结束
    private void eos_notify(String msg) {
        if (this.mListener != null) {
            this.mListener.eos_callback(msg);
        }
    }

    // 回调 时间刷新
    private void current_position_notify(long position, long length) {
        if (this.mListener != null)
            this.mListener.current_position_callback(position, length);
    }

    //error
    private void error_notify(String msg) {
        if (this.mListener != null) {
            this.mListener.error_callback(msg);
        }
    }

    // buffering
    private void buffering_notify(int percent, int maxPercent) {
        if (this.mListener != null)
            this.mListener.buffering_callback(percent, maxPercent);
    }

    // 状态发生切换
    private void state_changed_notify(int oldstate, int newstate) {
        if (this.mListener != null)
            this.mListener.state_changed_callback(oldstate, newstate);
    }
}
