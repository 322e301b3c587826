/*
 * Pairs a Texture with the SurfaceTexture that fills it and exposes both as one VideoFrame.
 * Texture queries and bind go to the texture. updateTexImage and release go only to the surface,
 * so releasing the frame leaves the GL texture name untouched.
 */
package com.norvavan.video.gl;

import android.graphics.SurfaceTexture;

public class FrameTexture implements VideoFrame {
    private final Texture texture;
    private final android.graphics.SurfaceTexture surface;

    public FrameTexture(Texture texture, android.graphics.SurfaceTexture surface) {
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public int textureType() {
        return texture.textureType();
    }

    @Override
    public float alpha() {
        return texture.alpha();
    }

    @Override
    public float[] transformMatrix() {
        return texture.transformMatrix();
    }

    @Override
    public float[] clipBounds() {
        return texture.clipBounds();
    }

    @Override
    public void bind() {
        texture.bind();
    }

    @Override
    public int textureName() {
        return texture.textureName();
    }

    @Override
    public void updateTexImage() {
        surface.updateTexImage();
    }

    @Override
    public void release() {
        surface.release();
    }

}
