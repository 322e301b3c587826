package com.belterex.pic.filter;

/**
 * HDR blend: setBitmaps takes map1977 and the HDR-processed copy of the picture; setMixProgress
 * (0..100) mixes from the input (0) to the HDR copy (100).
 */
public class TextureBlendFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(2),
            "  c = texture2D(inputImageTexture3, textureCoordinate).rgb;\n");

    public TextureBlendFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }

    public void setMixProgress(float progress) {
        setIntensity((int) progress);
    }
}
