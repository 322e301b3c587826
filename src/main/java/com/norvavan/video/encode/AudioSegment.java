package com.norvavan.video.encode;

import com.norvavan.video.util.VETimeRange;

import java.io.File;

/**
 * The audio of a file, optionally limited to a time range (in seconds), decoded at a volume and a
 * speed. A null range takes the whole file.
 */
public class AudioSegment implements DecoderSource {
    private final File file;
    private final VETimeRange range;
    private final double volume;
    private final double speed;

    public AudioSegment(File file, VETimeRange range, double volume, double speed) {
        this.file = file;
        this.range = range;
        this.volume = volume;
        this.speed = speed;
    }

    @Override
    public SegmentDecoder createDecoder() {
        return SegmentDecoder.open(file.getPath(), volume, speed, range);
    }

    @Override
    public String toString() {
        return "AudioSegment " + file + " " + range + " x" + speed;
    }
}
