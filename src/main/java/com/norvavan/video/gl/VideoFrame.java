package com.norvavan.video.gl;

/**
 * A decoded video frame held in a texture.
 */
public interface VideoFrame extends RenderTarget3 {
}
