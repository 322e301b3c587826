package com.norvavan.video.enc;

import com.norvavan.video.util.Size;
import com.googlecode.mp4parser.util.Matrix;

/**
 * What the encoder is fed: the size the codec encodes at, the size of the RGBA frames read from
 * GL, the size the GL encoder reads back, and the matrix written into the video track.
 */
public interface FrameSource {
    Size getSize();

    Size getDimensions();

    Size getEncoderInput();

    Matrix getTrackOptions();
}
