package com.belterex.pic.filter;

/**
 * Map filter: Background, overlay and colour maps (the "Valley" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class MultiLutFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(4),
            "  vec3 bg = texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "  c = mix(c, c * bg, 0.5);\n"
            + "  c = mapRGB(inputImageTexture4, c, 0.5);\n"
            + "  c = mapRGB(inputImageTexture5, c, 0.5);\n"
            );

    public MultiLutFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
