package com.norvavan.video.dec;

import android.graphics.Bitmap;

import com.briverex.Decoder;
import com.norvavan.video.util.Releasable;

/**
 * Decodes one file frame by frame on request. Each decodeNextFrame hands the next picture to the
 * listener, or tells it the stream ended.
 */
public class SurfaceDecoder implements Releasable {

    public interface Listener {
        void onFrame(Bitmap frame);

        void onEndOfStream();
    }

    private Decoder decoder;
    private Listener listener;

    SurfaceDecoder(Decoder decoder) {
        this.decoder = decoder;
        decoder.setFrameListener(new Decoder.FrameListener() {
            @Override
            public void onFrameReceived(Bitmap frame, Decoder source) {
                if (listener != null) {
                    listener.onFrame(frame);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void decodeNextFrame() {
        if (decoder == null || !decoder.getNextFrame(true)) {
            if (listener != null) {
                listener.onEndOfStream();
            }
        }
    }

    public double getAverageFrameRate() {
        return decoder.getAverageFrameRate();
    }

    public long getDurationUS() {
        return decoder.getDurationUS();
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public double getRotation() {
        return decoder.getRotation();
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
