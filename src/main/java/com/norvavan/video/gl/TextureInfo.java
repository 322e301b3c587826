/*
 * A plain mutable holder for a texture id, its pixel size and a bounds array.
 */
package com.norvavan.video.gl;

public class TextureInfo {
    public int textureId;
    public int width;
    public int height;
    public float[] bounds;
}
