/*
 * Presents any Texture as an object that is both a Texture and a Task. A texture that already
 * implements Task is returned as is. Any other texture is wrapped, so its execute does nothing
 * while every Texture method delegates to the original.
 */
package com.norvavan.video.util;

import com.norvavan.video.gl.Texture;

public class UnlockAdapter {

  /**
   * Adapts a texture so it supports all unlocking (Texture + Task).
   */
  public static <Unlock extends Texture & Task> Unlock asUnlockable(Texture texture) {
    if (!(texture instanceof Task)) {
      // The unchecked cast holds because Wrapper implements both Texture and Task.
      return (Unlock) new Wrapper(texture);
    } else {
      return (Unlock) texture;
    }
  }

  /**
   * Wraps a texture that lacks [execute].
   */
  private static class Wrapper implements Texture, Task {
    private final Texture wrapped;

    Wrapper(Texture wrapped) {
      this.wrapped = wrapped;
    }

    @Override
    public void execute() {
      // no op
    }

    @Override
    public void bind() {
      wrapped.bind();
    }

    @Override
    public int textureName() {
      return wrapped.textureName();
    }

    @Override
    public int textureType() {
      return wrapped.textureType();
    }

    @Override
    public float alpha() {
      return wrapped.alpha();
    }

    @Override
    public float[] transformMatrix() {
      return wrapped.transformMatrix();
    }

    @Override
    public float[] clipBounds() {
      return wrapped.clipBounds();
    }
  }
}
