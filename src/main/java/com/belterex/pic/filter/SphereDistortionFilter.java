package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Tiny planet: a stereographic wrap of the picture round the centre (the sky outside, the ground
 * in the middle). ratio is width / height of the target, param the zoom (larger = smaller
 * planet), mode 0 the plain planet, 1 the spiral (the angle turns with the distance).
 */
public class SphereDistortionFilter extends GPUImageFilter {
    static final String FRAGMENT = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float ratio;\n"
            + "uniform float param;\n"
            + "uniform float mode;\n"
            + "const float PI = 3.14159265;\n"
            + "void main() {\n"
            + "  vec2 p = textureCoordinate - vec2(0.5);\n"
            + "  p.x *= ratio;\n"
            + "  float r = length(p) * 2.0;\n"
            + "  float a = atan(p.y, p.x);\n"
            + "  a += mode * r * PI;\n"
            + "  float zoom = max(param, 1.0) / 8.0;\n"
            + "  float v = 1.0 - clamp(2.0 * atan(r * zoom) / PI, 0.0, 1.0);\n"
            + "  float u = fract((a + PI) / (2.0 * PI));\n"
            + "  gl_FragColor = texture2D(inputImageTexture, vec2(u, v));\n"
            + "}\n";

    private final float ratio;
    private float param;
    private final float mode;
    private int paramLocation;

    public SphereDistortionFilter(float ratio, float param, float mode) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
        this.ratio = ratio;
        this.param = param;
        this.mode = mode;
    }

    @Override
    public void onInit() {
        super.onInit();
        paramLocation = GLES20.glGetUniformLocation(getProgram(), "param");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "ratio"), ratio);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "mode"), mode);
        setFloat(paramLocation, param);
    }

    public void setParam(float param) {
        this.param = param;
        if (isInitialized()) {
            setFloat(paramLocation, param);
        }
    }

    public float getParam() {
        return param;
    }
}
