package com.norvavan.video.dec;

import android.graphics.Bitmap;

import com.briverex.Decoder;

/**
 * A software decoder that hands every frame it renders to onFrame as a Bitmap. Frames are read in
 * order with renderNextFrame, or reached by seeking with seekToTimeUs.
 */
public abstract class AbstractSWDecoder extends OutputSWDecoder {

    public abstract void onFrame(Bitmap bitmap);

    /**
     * Opens the decoder for Bitmap output. The flags are those of OutputSWDecoder.prepare; frames
     * are always delivered as Bitmaps here.
     */
    @Override
    public boolean prepare(boolean wantsBitmap, boolean useSurface) {
        if (!super.prepare(true, useSurface)) {
            return false;
        }
        decoder.setFrameListener(new Decoder.FrameListener() {
            @Override
            public void onFrameReceived(Bitmap frame, Decoder source) {
                onFrame(frame);
            }
        });
        return true;
    }

    /**
     * True once prepared on a file with a picture and a length.
     */
    public boolean isValid() {
        return decoder != null && getWidth() > 0 && getHeight() > 0 && getDurationUS() > 0;
    }

    public double getAverageFrameRate() {
        return decoder.getAverageFrameRate();
    }

    /**
     * Skips frames that start less than intervalMs after the current one, then renders the next
     * frame to onFrame. False at the end of the stream.
     */
    public boolean renderNextFrame(int intervalMs) {
        if (decoder == null) {
            return false;
        }
        final double frameRate = decoder.getAverageFrameRate();
        final long frameDurationUs = frameRate > 0 ? (long) (1e6 / frameRate) : 0;
        final long targetUs = getCurrentTimeUS() + intervalMs * 1000L;
        while (true) {
            // A frame is rendered once the one after it would start at or past the target.
            final boolean render = getCurrentTimeUS() + frameDurationUs >= targetUs;
            if (!decoder.getNextFrame(render)) {
                return false;
            }
            setCurrentTimeUS(decoder.getLastReadTimeUS());
            if (render) {
                return true;
            }
        }
    }

    /**
     * Seeks to the key frame before timeUs; with render the frame found is handed to onFrame.
     */
    public boolean seekToTimeUs(long timeUs, boolean render) {
        if (decoder == null) {
            return false;
        }
        final boolean found = decoder.seekToTimeUS(timeUs, render);
        if (found) {
            setCurrentTimeUS(decoder.getLastReadTimeUS());
        }
        return found;
    }
}
