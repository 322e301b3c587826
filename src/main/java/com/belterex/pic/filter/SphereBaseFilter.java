package com.belterex.pic.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * First pass of the planet filters: joins the left and right edges of the picture (a short
 * cross-fade with the mirrored side) so that wrapping it round a circle leaves no seam.
 */
public class SphereBaseFilter extends GPUImageFilter {
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  vec4 c = texture2D(inputImageTexture, uv);\n"
            + "  vec4 m = texture2D(inputImageTexture, vec2(1.0 - uv.x, uv.y));\n"
            + "  float edge = 1.0 - smoothstep(0.0, 0.05, min(uv.x, 1.0 - uv.x));\n"
            + "  gl_FragColor = mix(c, m, edge * 0.5);\n"
            + "}\n";

    public SphereBaseFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
    }
}
