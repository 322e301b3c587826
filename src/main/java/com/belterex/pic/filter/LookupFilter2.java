package com.belterex.pic.filter;

/**
 * Map filter: A warm single colour map (the "Starsailor" look). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class LookupFilter2 extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(2),
            "  c = mapRGB(inputImageTexture3, c, 0.5);\n"
            );

    public LookupFilter2(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
