package com.norvavan.video.jbmr2.gles;

import com.norvavan.video.encode.Pausable;

/**
 * Drives one encoder (audio or video) that writes into a muxer track. stop() drains whatever output
 * is ready without waiting, which frees input buffers; frameAvailable() is called once the last
 * input was queued: it drains up to end of stream, then stops the codec and finishes the track.
 * Errors while draining go to the ErrorListener, if one is set, instead of being thrown.
 */
public class TextureMovieEncoder {
    public interface ErrorListener {
        void onError(Exception e);
    }

    private final Pausable encoder;
    private ErrorListener errorListener;
    private boolean finished = false;

    public TextureMovieEncoder(Pausable encoder) {
        this.encoder = encoder;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public synchronized void stop() {
        if (!finished) {
            try {
                encoder.setPaused(false);
            } catch (RuntimeException e) {
                fail(e);
            }
        }
    }

    public synchronized void frameAvailable() {
        if (!finished) {
            finished = true;
            try {
                encoder.setPaused(true);
            } catch (RuntimeException e) {
                fail(e);
            } finally {
                encoder.pause();
            }
        }
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    private void fail(RuntimeException e) {
        if (errorListener == null) {
            throw e;
        }
        errorListener.onError(e);
    }
}
