package com.belterex.pic.filter;

/**
 * Map filter: Vignette, metal, soft light, edge burn and curves (the "Halo" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class VignetteColorFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(6),
            "  float v = texture2D(inputImageTexture3, textureCoordinate).r;\n"
            + "  c = c * mix(1.0, v, 0.6);\n"
            + "  vec3 metal = texture2D(inputImageTexture4, textureCoordinate).rgb;\n"
            + "  c = mix(c, softLight(c, metal), 0.5);\n"
            + "  c = mix(c, softLight(c, texture2D(inputImageTexture5, textureCoordinate).rgb), 0.3);\n"
            + "  c = c * texture2D(inputImageTexture6, textureCoordinate).rgb;\n"
            + "  c = mapRGB(inputImageTexture7, c, 0.5);\n"
            );

    public VignetteColorFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
