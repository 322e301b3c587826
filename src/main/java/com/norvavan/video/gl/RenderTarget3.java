package com.norvavan.video.gl;

/**
 * A texture whose holder must call release() once done with it.
 */
public interface RenderTarget3 extends Texture
{
  void release();

  /**
   * Latches the newest frame; call it on the thread that owns the GL context.
   */
  void updateTexImage();
}
