/*
 * Two-input GPUImage filter. Each input channel indexes the second texture at (value, 0.5) and
 * takes that same channel from the map. A vignette then scales the result by 1 - 1.8*r², clamped
 * to 0..1, so the centre keeps full brightness and a corner (r² = 0.5) keeps 0.1.
 */
package com.belterex.pic.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Lomo: the colour map given to setBitmap (nashville_map) per channel, then a dark vignette.
 */
public class LomoFilter extends GPUImageTwoInputFilter {
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 c = vec3(texture2D(inputImageTexture2, vec2(src.r, 0.5)).r, texture2D(inputImageTexture2, vec2(src.g, 0.5)).g, texture2D(inputImageTexture2, vec2(src.b, 0.5)).b);\n"
            + "  vec2 d = textureCoordinate - vec2(0.5);\n"
            + "  c *= clamp(1.0 - dot(d, d) * 1.8, 0.0, 1.0);\n"
            + "  gl_FragColor = vec4(c, src.a);\n"
            + "}\n";

    public LomoFilter() {
        super(FRAGMENT);
    }
}
