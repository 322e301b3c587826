package com.belterex.pic.filter;

/**
 * Map filter: A colour map, then a gradient map by luminance and a saturation lift (the "Sakura" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class SaturationLumaFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(3),
            "  c = mapRGB(inputImageTexture3, c, 0.5);\n"
            + "  float l = luma(c);\n"
            + "  c = mix(c, texture2D(inputImageTexture4, vec2(l, 0.5)).rgb, 0.3);\n"
            + "  c = clamp(mix(vec3(luma(c)), c, 1.2), 0.0, 1.0);\n"
            );

    public SaturationLumaFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
