package com.norvavan.video.dec;

import com.briverex.Decoder;

/**
 * Software decoder over one file through com.briverex.Decoder. Callers set the path, prepare, then
 * seek and read frames to learn the source's size, duration and key-frame times.
 */
public class OutputSWDecoder {

    private String path;
    protected Decoder decoder;
    private boolean wantsBitmap;
    private long currentTimeUS;

    public void setData(String path) {
        this.path = path;
    }

    /**
     * Opens the decoder. False when the file can't be opened or the native decoder can't be
     * loaded; seeks then keep the requested time.
     */
    public boolean prepare(boolean wantsBitmap, boolean useSurface) {
        this.wantsBitmap = wantsBitmap;
        try {
            decoder = Decoder.open(null, path);
        } catch (LinkageError e) {
            decoder = null;
        }
        return decoder != null;
    }

    public void seekToKeyFrameBefore(long timeUS) {
        currentTimeUS = timeUS;
        if (decoder != null) {
            decoder.seekToTimeUS(timeUS, wantsBitmap);
        }
    }

    public boolean readNextFrame(int timeoutMs) {
        if (decoder == null || !decoder.getNextFrame(wantsBitmap)) {
            return false;
        }
        currentTimeUS = decoder.getLastReadTimeUS();
        return true;
    }

    public long getCurrentTimeUS() {
        return currentTimeUS;
    }

    protected void setCurrentTimeUS(long timeUS) {
        currentTimeUS = timeUS;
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

    public void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
