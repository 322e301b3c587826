package com.belterex.pic.filter;

/**
 * Map filter: Looks the colour up through the first map (map1977 in the filter tab). setBitmaps takes the maps in the order GPUImageFilterTools lists them (the
 * first, map1977, binds to inputImageTexture2); setIntensity mixes it with the input, 0..100.
 */
public class LookupFilter extends MultiTextureFilter {
    static final String FRAGMENT = shader(samplers(2),
            "  c = mapRGB(inputImageTexture2, c, 0.5);\n"
            );

    public LookupFilter(float width, float height) {
        super(FRAGMENT, width, height);
    }
}
