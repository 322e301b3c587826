package com.belterex.pic.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Base of the map filters: the bitmaps given to setBitmaps are bound, in list order, to the
 * samplers inputImageTexture2, inputImageTexture3 ..., and the result is mixed with the input by
 * intensity (0..100, default 100). The fragment shader reads the uniforms it needs; "intensity"
 * and "texelSize" (1/width, 1/height of the target) are set when the shader declares them.
 */
public class MultiTextureFilter extends GPUImageFilter {
    protected final float width;
    protected final float height;
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int[] textureIds = new int[0];
    private int[] samplerLocations = new int[0];
    private int intensityLocation;
    private int texelLocation;
    private float intensity = 1.0f;

    public MultiTextureFilter(String fragmentShader, float width, float height) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(intensityLocation, intensity);
        if (width > 0 && height > 0) {
            setFloatVec2(texelLocation, new float[]{1.0f / width, 1.0f / height});
        }
        uploadBitmaps();
    }

    public void setBitmaps(List<Bitmap> list) {
        synchronized (bitmaps) {
            bitmaps.clear();
            if (list != null) {
                bitmaps.addAll(list);
            }
        }
        if (isInitialized()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    uploadBitmaps();
                }
            });
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Slider position 0..100: 0 leaves the input as it is, 100 shows the filter fully.
     */
    public void setIntensity(int progress) {
        intensity = progress / 100.0f;
        if (isInitialized()) {
            setFloat(intensityLocation, intensity);
        }
    }

    public float getIntensity() {
        return intensity;
    }

    private void uploadBitmaps() {
        if (textureIds.length > 0) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }
        List<Bitmap> current;
        synchronized (bitmaps) {
            current = new ArrayList<Bitmap>(bitmaps);
        }
        textureIds = new int[current.size()];
        samplerLocations = new int[current.size()];
        for (int i = 0; i < current.size(); i++) {
            Bitmap bitmap = current.get(i);
            textureIds[i] = bitmap == null || bitmap.isRecycled() ? OpenGlUtils.NO_TEXTURE
                    : OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            samplerLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] != OpenGlUtils.NO_TEXTURE && samplerLocations[i] >= 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
                GLES20.glUniform1i(samplerLocations[i], 3 + i);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textureIds.length > 0) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }
        textureIds = new int[0];
    }

    /** Shader head shared by the map filters: the input, the intensity and the texel size. */
    static final String HEAD = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "uniform highp vec2 texelSize;\n";

    /** Looks a colour up per channel through a 256x1 (or 256xN, row picked by y) map. */
    static final String MAP = ""
            + "vec3 mapRGB(sampler2D map, vec3 c, float row) {\n"
            + "  return vec3(texture2D(map, vec2(c.r, row)).r, texture2D(map, vec2(c.g, row)).g, texture2D(map, vec2(c.b, row)).b);\n"
            + "}\n"
            + "float luma(vec3 c) { return dot(c, vec3(0.2125, 0.7154, 0.0721)); }\n"
            + "vec3 softLight(vec3 base, vec3 blend) { return mix(2.0 * base * blend + base * base * (1.0 - 2.0 * blend), sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend), step(0.5, blend)); }\n"
            + "float vignette(vec2 uv) { vec2 d = uv - vec2(0.5); return 1.0 - dot(d, d) * 1.6; }\n";

    /** Closes main(): mixes the filtered colour {@code c} with the input by intensity. */
    static final String TAIL = ""
            + "  gl_FragColor = vec4(mix(src.rgb, c, intensity), src.a);\n"
            + "}\n";

    static String shader(String uniforms, String body) {
        return HEAD + uniforms + MAP
                + "void main() {\n"
                + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec3 c = src.rgb;\n"
                + body + TAIL;
    }

    static String samplers(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < count + 2; i++) {
            sb.append("uniform sampler2D inputImageTexture").append(i).append(";\n");
        }
        return sb.toString();
    }
}
