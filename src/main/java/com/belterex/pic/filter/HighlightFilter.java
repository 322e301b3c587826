/*
 * GPUImage filter that moves bright areas toward white for a positive amount or toward black for a
 * negative one. The effect is weighted per pixel by a luminance mask. maskPower and gain are fixed
 * per instance and uploaded once in onInitialized; amount is cached and pushed whenever the filter
 * is initialized.
 */
package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Lifts (positive) or pulls down (negative) the bright tones only. The mask is
 * pow(luminance, maskPower); gain scales the effect. setHighlight takes -0.5..0.5, 0 is neutral.
 */
public class HighlightFilter extends GPUImageFilter {
    /**
     * Example with maskPower 2 and gain 1 on grey 0.8: the mask is 0.64, so amount 0.5 gives 0.8 +
     * 0.5*0.64*0.2 = 0.864 and amount -0.5 gives 0.8 - 0.5*0.64*0.8 = 0.544. Grey 0.2 has mask
     * 0.04 and barely moves.
     */
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n"
            + "uniform float maskPower;\n"
            + "uniform float gain;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float l = dot(src.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  float mask = pow(l, maskPower);\n"
            + "  gl_FragColor = vec4(clamp(src.rgb + amount * gain * mask * (amount > 0.0 ? (1.0 - src.rgb) : src.rgb), 0.0, 1.0), src.a);\n"
            + "}\n";

    private final float maskPower;
    private final float gain;
    private float amount;
    private int amountLocation;

    public HighlightFilter(float maskPower, float gain) {
        this(FRAGMENT, maskPower, gain);
    }

    /**
     * Takes its own shader; that shader must declare the amount, maskPower and gain uniforms
     * looked up in onInit and onInitialized.
     */
    HighlightFilter(String fragment, float maskPower, float gain) {
        super(NO_FILTER_VERTEX_SHADER, fragment);
        this.maskPower = maskPower;
        this.gain = gain;
    }

    @Override
    public void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "maskPower"), maskPower);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "gain"), gain);
        setFloat(amountLocation, amount);
    }

    public void setHighlight(float highlight) {
        setAmount(highlight);
    }

    void setAmount(float value) {
        amount = value;
        if (isInitialized()) {
            setFloat(amountLocation, amount);
        }
    }

    public float getAmount() {
        return amount;
    }
}
