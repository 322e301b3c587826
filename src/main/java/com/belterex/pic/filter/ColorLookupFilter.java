package com.belterex.pic.filter;

/**
 * Map filter: Vignette, overlay and colour maps (the "Fleet" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class ColorLookupFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(4),
            "  float v = texture2D(inputImageTexture3, textureCoordinate).r;\n"
            + "  c = mapRGB(inputImageTexture4, c * mix(1.0, v, 0.7), 0.5);\n"
            + "  c = mapRGB(inputImageTexture5, c, 0.5);\n"
            );

    public ColorLookupFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
