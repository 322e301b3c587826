package com.belterex.pic.filter;

/**
 * Map filter: Curves, overlay, vignette and blow-out maps, then the colour map (the "Skyline" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class MultiLookupFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(6),
            "  c = mapRGB(inputImageTexture3, c, 0.5);\n"
            + "  c = mapRGB(inputImageTexture4, c, 0.5);\n"
            + "  float v = texture2D(inputImageTexture5, textureCoordinate).r;\n"
            + "  c = mix(c, c * v, 0.8);\n"
            + "  c = mix(c, mapRGB(inputImageTexture6, c, 0.5), 0.4);\n"
            + "  c = mapRGB(inputImageTexture7, c, 0.5);\n"
            );

    public MultiLookupFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
