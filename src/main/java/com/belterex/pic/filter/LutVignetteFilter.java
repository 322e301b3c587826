package com.belterex.pic.filter;

/**
 * Map filter: Grey curve, then a colour curve and a vignette (the "literature" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class LutVignetteFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(4),
            "  float l = luma(c);\n"
            + "  c = vec3(texture2D(inputImageTexture3, vec2(l, 0.5)).r);\n"
            + "  c = mapRGB(inputImageTexture4, c, 0.5);\n"
            + "  c = c * mix(1.0, texture2D(inputImageTexture5, textureCoordinate).r, 0.8);\n"
            );

    public LutVignetteFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
