package com.norvavan.video.enc;

import android.content.Context;

import com.norvavan.video.util.Size;
import com.googlecode.mp4parser.util.Matrix;

/**
 * Frames drawn off screen at the video size are read back and encoded at that same size, upright.
 */
public final class FrameSourceFactory {
    private FrameSourceFactory() {
    }

    public static FrameSource create(final Size videoSize, Context context) {
        return new FrameSource() {
            @Override
            public Size getSize() {
                return videoSize;
            }

            @Override
            public Size getDimensions() {
                return videoSize;
            }

            @Override
            public Size getEncoderInput() {
                return videoSize;
            }

            @Override
            public Matrix getTrackOptions() {
                return Matrix.ROTATE_0;
            }
        };
    }
}
