package com.norvavan.video.enc;

import com.norvavan.video.util.Releasable;

/**
 * Converts RGBA frames, as glReadPixels leaves them, into the encoder's input colour format.
 * transform fills getOutput(); with flipVertically the bottom row comes first, as GL reads it.
 */
public interface FrameTransformer extends Releasable {
    void transform(int[] pixels, int offset, int length, boolean flipVertically, boolean swapRedBlue);

    byte[] getOutput();
}
