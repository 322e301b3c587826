/*
 * Turns each pixel into a weighted luminance and looks it up in the red channel of the curve map
 * bound as the second input, writing the result to all three channels and keeping the source
 * alpha.
 */
package com.belterex.pic.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Black and white: the luminance through the curve given to setBitmap (inkwell_map).
 */
public class WhiteBlackFilter extends GPUImageTwoInputFilter {
    /**
     * The weights sum to 1.0, so a white pixel gives l = 1.0 and reads the map's right end at row
     * 0.16666.
     */
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float l = dot(src.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  gl_FragColor = vec4(vec3(texture2D(inputImageTexture2, vec2(l, 0.16666)).r), src.a);\n"
            + "}\n";

    public WhiteBlackFilter() {
        super(FRAGMENT);
    }
}
