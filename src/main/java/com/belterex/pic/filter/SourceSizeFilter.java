package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Ink wash: the picture in grey, multiplied with the paper texture given to setBitmap; the
 * texture is tiled at its own size over a target of width x height.
 */
public class SourceSizeFilter extends GPUImageTwoInputFilter {
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp vec2 sourceSize;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float l = dot(src.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  vec3 paper = texture2D(inputImageTexture2, fract(textureCoordinate2 * sourceSize / 1024.0)).rgb;\n"
            + "  gl_FragColor = vec4(vec3(smoothstep(0.1, 0.9, l)) * paper, src.a);\n"
            + "}\n";

    private final float width;
    private final float height;

    public SourceSizeFilter(float width, float height) {
        super(FRAGMENT);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "sourceSize"), new float[]{width, height});
    }
}
