/*
 * A destination for drawing; bindTarget makes it the current output.
 */
package com.norvavan.video.gl;

public interface RenderTarget {
    void bindTarget();
}
