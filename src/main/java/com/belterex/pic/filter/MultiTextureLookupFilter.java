package com.belterex.pic.filter;

/**
 * Map filter: Metal, soft light, curves, warm overlay and colour shift (the "Flipped" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class MultiTextureLookupFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(6),
            "  vec3 metal = texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "  c = mix(c, softLight(c, metal), 0.4);\n"
            + "  c = mapRGB(inputImageTexture4, c, 0.5);\n"
            + "  c = mapRGB(inputImageTexture5, c, 0.5);\n"
            + "  c = mix(c, mapRGB(inputImageTexture6, c, 0.5), 0.5);\n"
            + "  c = mapRGB(inputImageTexture7, c, 0.5);\n"
            );

    public MultiTextureLookupFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
