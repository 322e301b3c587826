/*
 * GPUImage filter that keeps one colour and greys the rest. The shader measures how far the chosen
 * channel exceeds the larger of the other two, and keeps the colour through a smoothstep from
 * 0.3-brightness to 0.35-brightness. Values set before the GL program exists are cached in fields
 * and pushed in onInitialized; later setters push them at once.
 */
package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Partial colour: keeps one colour band (type 0 red, 1 green, 2 blue) and turns the rest grey.
 * The brightness value widens the kept band (0 keeps nearly nothing, 0.35 a wide band).
 */
public class ColorSelectFilter extends GPUImageFilter {
    /**
     * Example with type 0 and brightness 0: pixel (0.8, 0.3, 0.2) keys 0.5, above 0.35, so it
     * keeps its colour; pixel (0.5, 0.4, 0.4) keys 0.1, below 0.3, so it becomes its grey
     * luminance. Any type other than 0 or 1 keys on blue.
     */
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float brightness;\n"
            + "uniform int type;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float l = dot(src.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  float keyed = type == 0 ? src.r - max(src.g, src.b) : (type == 1 ? src.g - max(src.r, src.b) : src.b - max(src.r, src.g));\n"
            + "  float keep = smoothstep(0.3 - brightness, 0.35 - brightness, keyed);\n"
            + "  gl_FragColor = vec4(mix(vec3(l), src.rgb, keep), src.a);\n"
            + "}\n";

    private float brightness;
    /**
     * Starts at 0, so red is kept until setType1 is called.
     */
    private int type1;
    private int brightnessLocation;
    private int typeLocation;

    public ColorSelectFilter(float brightness) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        typeLocation = GLES20.glGetUniformLocation(getProgram(), "type");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(brightnessLocation, brightness);
        setInteger(typeLocation, type1);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (isInitialized()) {
            setFloat(brightnessLocation, brightness);
        }
    }

    public void setType1(int type) {
        this.type1 = type;
        if (isInitialized()) {
            setInteger(typeLocation, type);
        }
    }

    public float getBrightness() {
        return brightness;
    }

    public int getType1() {
        return type1;
    }
}
