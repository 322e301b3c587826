/*
 * A GL texture's name, target type, coordinate transform, clip bounds and alpha, plus binding.
 */
package com.norvavan.video.gl;

public interface Texture {
    int textureType();

    float alpha();

    float[] transformMatrix();

    float[] clipBounds();

    void bind();

    int textureName();
}
