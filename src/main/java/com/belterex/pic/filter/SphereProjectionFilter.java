/*
 * Bends the frame by sampling the input in polar coordinates round the point textureCoordinate
 * (0.5, 1.0): the angle picks the horizontal source position and the distance the vertical one.
 * ratio is fixed at construction and sent once in onInitialized; setScale writes the uniform at
 * once only after initialization, and otherwise onInitialized sends the stored value.
 */
package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Half planet: the lower half of the frame is bent into a half circle, the upper half keeps the
 * sky. ratio is width / height, scale the bend (larger = flatter).
 */
public class SphereProjectionFilter extends GPUImageFilter {
    /**
     * With ratio 1 and scale 4, k is 1: textureCoordinate (0.5, 0.5) gives p (0, 0.5), angle 0 and
     * distance 0.5, so it samples (0.5, 0.5); a scale below 1 acts as 1.
     */
    static final String FRAGMENT = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float ratio;\n"
            + "uniform float scale;\n"
            + "const float PI = 3.14159265;\n"
            + "void main() {\n"
            + "  vec2 p = vec2((textureCoordinate.x - 0.5) * ratio, 1.0 - textureCoordinate.y);\n"
            + "  float r = length(p);\n"
            + "  float a = atan(p.x, p.y);\n"
            + "  float k = max(scale, 1.0) / 4.0;\n"
            + "  float u = clamp(a / PI + 0.5, 0.0, 1.0);\n"
            + "  float v = clamp(1.0 - r * k, 0.0, 1.0);\n"
            + "  gl_FragColor = texture2D(inputImageTexture, vec2(u, v));\n"
            + "}\n";

    private final float ratio;
    private float scale;
    private int scaleLocation;

    public SphereProjectionFilter(float ratio, float scale) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
        this.ratio = ratio;
        this.scale = scale;
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "ratio"), ratio);
        setFloat(scaleLocation, scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
        if (isInitialized()) {
            setFloat(scaleLocation, scale);
        }
    }

    public float getScale() {
        return scale;
    }
}
