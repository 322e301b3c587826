/*
 * Static OpenGL ES 2.0 helpers for the compositor: building matrices and unit rects, checking
 * glGetError, creating textures, shader programs and texture-backed framebuffers, and rect maths
 * on float arrays of {left, top, right, bottom}. The creators build on each other:
 * createFrameBuffers gets filtered, clamped textures from genTextures, and createProgram compiles
 * through loadShader, which reports failure as shader 0. Errors are logged and signalled by return
 * values; only assertGlError throws. Every GL call here needs a current context on the calling
 * thread.
 */
package com.norvavan.video.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.norvavan.video.gl.RenderTarget2;
import com.norvavan.video.gl.TimedLayer;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * GL helpers: matrices, texture and program creation, error checks, and the rect maths of the
 * compositor (rects as float[]{left, top, right, bottom} in texture units).
 */
public class GLESUtils {
    private static final String TAG = "GLESUtils";

    public static float[] identityMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** A matrix that turns texture coordinates upside down. */
    public static float[] flipVerticalMatrix() {
        float[] m = identityMatrix();
        // translateM post-multiplies, so the scale is applied first and then the shift: y becomes
        // 1 - y, e.g. 0 maps to 1 and 0.25 to 0.75.
        Matrix.translateM(m, 0, 0f, 1f, 0f);
        Matrix.scaleM(m, 0, 1f, -1f, 1f);
        return m;
    }

    public static float[] unitRect() {
        return new float[]{0f, 0f, 1f, 1f};
    }

    /** True when there was no GL error; an error is logged. */
    public static boolean checkGlError(String op) {
        // glGetError returns and clears one pending error flag per call, so further queued errors
        // stay for the next check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            return false;
        }
        return true;
    }

    public static void assertGlError(String op) {
        if (!checkGlError(op)) {
            throw new RuntimeException(op + ": GL error");
        }
    }

    public static int[] genTextures(int count, int target) {
        int[] names = new int[count];
        GLES20.glGenTextures(count, names, 0);
        for (int name : names) {
            // Each name is bound in turn, so target is left bound to the last texture of the
            // array.
            GLES20.glBindTexture(target, name);
            // Linear filtering without mipmaps plus edge clamping is what GLES 2.0 allows for
            // non-power-of-two textures.
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // The check only logs; the names are returned even after an error.
        checkGlError("genTextures");
        return names;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile deletes the shader and yields 0, so the caller sees failure only
        // through that value and the log.
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** {program, vertex shader, fragment shader}; program 0 when linking failed. */
    public static int[] createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // The shader names go back with the program so the caller can detach and delete them; they
        // are not deleted here, even when linking fails.
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            // On link failure the program is deleted and slot 0 of the result becomes 0.
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return new int[]{program, vs, fs};
    }

    /** count framebuffers with an RGBA texture of width x height each; null when one is incomplete. */
    public static RenderTarget2[] createFrameBuffers(int count, int width, int height) {
        int[] framebuffers = new int[count];
        GLES20.glGenFramebuffers(count, framebuffers, 0);
        // framebuffers[i] is always paired with textures[i].
        int[] textures = genTextures(count, GLES20.GL_TEXTURE_2D);
        RenderTarget2[] targets = new RenderTarget2[count];
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Null data allocates width x height RGBA storage without initialising its contents.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // The status is read while bound, then the default framebuffer 0 is rebound so each
            // pass leaves no offscreen target active.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "Framebuffer incomplete: 0x" + Integer.toHexString(status));
                // All count framebuffers and textures are deleted, including those already wrapped
                // in earlier targets, and no partial array is returned.
                GLES20.glDeleteFramebuffers(count, framebuffers, 0);
                GLES20.glDeleteTextures(count, textures, 0);
                return null;
            }
            targets[i] = new RenderTarget2(framebuffers[i], textures[i], new Size(width, height));
        }
        return targets;
    }

    /** A rect in pixels as fractions of size. */
    public static float[] normalizeRect(Rect rect, Size size) {
        return RectWrapper.of(rect).normalized(size);
    }

    /** A point in pixels as fractions of size. */
    public static float[] normalizePoint(Point point, Size size) {
        // Float division: (640, 360) in 1280x720 gives {0.5, 0.5}; a zero width or height gives
        // infinity or NaN.
        return new float[]{(float) point.x / size.getWidth(), (float) point.y / size.getHeight()};
    }

    public static float[] center(float[] rect) {
        // For {0, 0, 1, 0.5} the centre is {0.5, 0.25}.
        return new float[]{(rect[0] + rect[2]) / 2f, (rect[1] + rect[3]) / 2f};
    }

    /** The overlap of two rects (empty rects keep left >= right). */
    public static float[] intersect(float[] a, float[] b) {
        // a = {0, 0, 0.5, 0.5} and b = {0.6, 0, 1, 1} give {0.6, 0, 0.5, 0.5}; left above right
        // marks no overlap.
        return new float[]{Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.min(a[2], b[2]), Math.min(a[3], b[3])};
    }

    /** Every item of every layer, once. */
    public static Set<Object> unionOf(Collection<? extends TimedLayer> layers) {
        // LinkedHashSet drops items equal to one already seen and keeps first-seen order across
        // the layers.
        Set<Object> items = new LinkedHashSet<>();
        for (TimedLayer layer : layers) {
            items.addAll(layer.getItems());
        }
        return items;
    }
}
