/*
 * Tests whether a texture's GL target equals the target the given VEGLTextureType maps to.
 */
package com.norvavan.video.gl;

public class TextureTypeMatcher {
    final VEGLTextureType type;

    public TextureTypeMatcher(VEGLTextureType type) {
        this.type = type;
    }

    public boolean matches(Texture texture) {
        return type.intType() == texture.textureType();
    }
}
