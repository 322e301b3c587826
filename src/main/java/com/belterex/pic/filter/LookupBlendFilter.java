package com.belterex.pic.filter;

/**
 * Map filter: Process map, blow-out, contrast, luma and screen maps in turn (the "Grace" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class LookupBlendFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(6),
            "  c = mapRGB(inputImageTexture3, c, 0.5);\n"
            + "  vec3 blowout = vec3(texture2D(inputImageTexture4, vec2(c.r, 0.5)).r, texture2D(inputImageTexture4, vec2(c.g, 0.5)).g, texture2D(inputImageTexture4, vec2(c.b, 0.5)).b);\n"
            + "  c = mix(c, blowout, 0.5);\n"
            + "  c = mapRGB(inputImageTexture5, c, 0.5);\n"
            + "  float l = luma(c);\n"
            + "  c = mix(c, vec3(texture2D(inputImageTexture6, vec2(l, 0.5)).r), 0.3);\n"
            + "  c = mapRGB(inputImageTexture7, c, 0.5);\n"
            );

    public LookupBlendFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
