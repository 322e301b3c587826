package com.belterex.pic.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Tilt-shift: the picture stays sharp inside a circle (type 0) or a band (type 1) round the
 * centre and blurs outside it. ratio is width / height of the picture, center the normalised
 * focus point (the array is read at each draw, so the caller may change it in place), texelX and
 * texelY the blur step in texture units, isRadius 1 to fade the blur in with the distance (0 for
 * a hard edge). radius is normalised to the longer side, rotation (degrees) turns the band.
 * setAngle, setPosition and setIsRadius serve the shift view's own controls.
 */
public class ShiftFilter extends GPUImageFilter {
    static final String FRAGMENT = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float ratio;\n"
            + "uniform vec2 center;\n"
            + "uniform vec2 texel;\n"
            + "uniform float radius;\n"
            + "uniform float type;\n"
            + "uniform float rotation;\n"
            + "uniform float isRadius;\n"
            + "void main() {\n"
            + "  vec2 p = textureCoordinate - center;\n"
            + "  p.x *= ratio;\n"
            + "  float d;\n"
            + "  if (type < 0.5) {\n"
            + "    d = length(p);\n"
            + "  } else {\n"
            + "    float a = radians(rotation);\n"
            + "    d = abs(dot(p, vec2(-sin(a), cos(a))));\n"
            + "  }\n"
            + "  float blur = isRadius > 0.5 ? smoothstep(radius * 0.5, radius, d) : step(radius * 0.5, d);\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel * blur);\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), sum / 25.0, blur);\n"
            + "}\n";

    private final float ratio;
    private float[] center;
    private final float texelX;
    private final float texelY;
    private float isRadius;
    private float radius = 0.5f;
    private float type;
    private float rotation;

    public ShiftFilter(float ratio, float[] center, float texelX, float texelY, float isRadius) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT);
        this.ratio = ratio;
        this.center = center;
        this.texelX = texelX;
        this.texelY = texelY;
        this.isRadius = isRadius;
    }

    private int location(String name) {
        return GLES20.glGetUniformLocation(getProgram(), name);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(location("ratio"), ratio);
        setFloatVec2(location("texel"), new float[]{texelX, texelY});
        setFloat(location("isRadius"), isRadius);
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform2f(location("center"), center[0], center[1]);
        GLES20.glUniform1f(location("radius"), radius);
        GLES20.glUniform1f(location("type"), type);
        GLES20.glUniform1f(location("rotation"), rotation);
        GLES20.glUniform1f(location("isRadius"), isRadius);
    }

    public void setCenter(float[] center) {
        this.center = center;
    }

    public void setPosition(float[] position) {
        setCenter(position);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAngle(float angle) {
        setRotation(angle);
    }

    public void setType(float type) {
        this.type = type;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setIsRadius(float isRadius) {
        this.isRadius = isRadius;
    }

    public float[] getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public float getType() {
        return type;
    }

    public float getRotation() {
        return rotation;
    }
}
