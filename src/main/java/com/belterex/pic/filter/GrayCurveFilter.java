package com.belterex.pic.filter;

/**
 * Map filter: Grey through a tone curve (black and white). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class GrayCurveFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(2),
            "  float l = luma(c);\n"
            + "  c = vec3(texture2D(inputImageTexture3, vec2(l, 0.5)).r);\n"
            );

    public GrayCurveFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
