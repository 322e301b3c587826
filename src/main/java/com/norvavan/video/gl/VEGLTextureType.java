/*
 * The two texture kinds the renderer handles. Each maps to its GLSL sampler type name and its GL
 * target constant, and external OES also maps to the extension directive it requires. code feeds
 * TypedBlender hashing.
 */
package com.norvavan.video.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.security.InvalidParameterException;

public enum VEGLTextureType {
    Texture2D("sampler2D"), TextureExternalOES("samplerExternalOES");

    public final String value;

    @Override
    public String toString() {
        return value;
    }

    VEGLTextureType(String value) {
        this.value = value;
    }

    public int code() {
        int result = 0;
        // Texture2D increments and gives 1; external OES gives 0.
        switch (this) {
            case Texture2D:
                ++result; 
            default: break;
        }
        return result;
    }

    public int intType() {
        switch (this) {
            case Texture2D:
                return GLES20.GL_TEXTURE_2D;
            default:
                return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
    }

    public static VEGLTextureType fromIntType(int type) {
        switch (type) {
            case GLES20.GL_TEXTURE_2D:
                return Texture2D;
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
                return TextureExternalOES;
            default:
                // Any other target, such as GL_TEXTURE_CUBE_MAP, throws instead of falling back to
                // a default.
                throw new InvalidParameterException(type + " is not a valid texture type");
        }
    }

    public String preprocessor() {
        switch (this) {
            case TextureExternalOES:
                return "#extension GL_OES_EGL_image_external : require";
            // Texture2D needs no directive, so callers get null here and must check for it.
            default: return null;
        }
    }
}
