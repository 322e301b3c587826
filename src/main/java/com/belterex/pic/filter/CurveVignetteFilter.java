package com.belterex.pic.filter;

/**
 * Map filter: A curve map and a vignette map (the "Isle" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class CurveVignetteFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(3),
            "  c = mapRGB(inputImageTexture3, c, 0.5);\n"
            + "  c = c * mix(1.0, texture2D(inputImageTexture4, textureCoordinate).r, 0.8);\n"
            );

    public CurveVignetteFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
