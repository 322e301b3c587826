package com.belterex.pic.filter;

/**
 * Map filter: Edge burn, colour map, gradient map, soft light and metal (the "Shine" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class EdgeMetalFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(6),
            "  c = c * texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "  c = mapRGB(inputImageTexture4, c, 0.5);\n"
            + "  float l = luma(c);\n"
            + "  c = mix(c, texture2D(inputImageTexture5, vec2(l, 0.5)).rgb, 0.4);\n"
            + "  c = mix(c, softLight(c, texture2D(inputImageTexture6, vec2(l, 0.5)).rgb), 0.5);\n"
            + "  c = mix(c, c * texture2D(inputImageTexture7, textureCoordinate).rgb, 0.5);\n"
            );

    public EdgeMetalFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
