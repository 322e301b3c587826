package com.norvavan.video.dec;

import android.graphics.Bitmap;

import com.briverex.Decoder;
import com.norvavan.video.util.Releasable;

/**
 * Decodes one file frame by frame on request. Each decodeNextFrame hands the next picture to the
 * listener, or tells it the stream ended.
 */
public class SurfaceDecoder extends OutputSWDecoder implements Releasable {

    public interface Listener {
        void onFrame(Bitmap frame);

        void onEndOfStream();
    }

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
}
