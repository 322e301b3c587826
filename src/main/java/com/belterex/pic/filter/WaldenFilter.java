/*
 * Remaps colours twice: each channel is looked up in the map bound as the base class's second
 * input, red, green and blue at rows 0.16666, 0.5 and 0.83333, then in the vignette map with the
 * squared distance from the centre as x. onInit uploads a vignette bitmap set before
 * initialization; after it, setVignetteBitmap queues the upload with runOnDraw so it runs on the
 * GL thread. onDrawArraysPre binds the texture each draw and onDestroy deletes it.
 */
package com.belterex.pic.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Walden: the colour map given to setBitmap (walden_map), then the vignette map given to
 * setVignetteBitmap (vignette_map), which binds to inputImageTexture3.
 */
public class WaldenFilter extends GPUImageTwoInputFilter {
    /**
     * At a corner, textureCoordinate (0, 0), d is (-0.5, -0.5), dot(d, d) is 0.5 and v reaches
     * 1.0; at the centre v is 0.
     */
    static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "void main() {\n"
            + "  vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 c = vec3(texture2D(inputImageTexture2, vec2(src.r, 0.16666)).r, texture2D(inputImageTexture2, vec2(src.g, 0.5)).g, texture2D(inputImageTexture2, vec2(src.b, 0.83333)).b);\n"
            + "  vec2 d = textureCoordinate - vec2(0.5);\n"
            + "  float v = clamp(dot(d, d) * 2.0, 0.0, 1.0);\n"
            + "  c = vec3(texture2D(inputImageTexture3, vec2(v, c.r)).r, texture2D(inputImageTexture3, vec2(v, c.g)).g, texture2D(inputImageTexture3, vec2(v, c.b)).b);\n"
            + "  gl_FragColor = vec4(c, src.a);\n"
            + "}\n";

    private Bitmap vignetteBitmap;
    private int vignetteTexture = OpenGlUtils.NO_TEXTURE;
    private int vignetteLocation;

    public WaldenFilter() {
        super(FRAGMENT);
    }

    @Override
    public void onInit() {
        super.onInit();
        vignetteLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        if (vignetteBitmap != null && !vignetteBitmap.isRecycled()) {
            vignetteTexture = OpenGlUtils.loadTexture(vignetteBitmap, OpenGlUtils.NO_TEXTURE, false);
        }
    }

    public void setVignetteBitmap(final Bitmap bitmap) {
        vignetteBitmap = bitmap;
        if (isInitialized()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    vignetteTexture = OpenGlUtils.loadTexture(bitmap, vignetteTexture, false);
                }
            });
        }
    }

    public Bitmap getVignetteBitmap() {
        return vignetteBitmap;
    }

    @Override
    protected void onDrawArraysPre() {
        // The base class binds its own second input first; the vignette then takes texture unit 4
        // and its sampler is pointed at that unit.
        super.onDrawArraysPre();
        if (vignetteTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vignetteTexture);
            GLES20.glUniform1i(vignetteLocation, 4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vignetteTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{vignetteTexture}, 0);
            // Resetting the id keeps a later draw or destroy from using the deleted texture.
            vignetteTexture = OpenGlUtils.NO_TEXTURE;
        }
    }
}
