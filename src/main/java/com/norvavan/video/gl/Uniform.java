/*
 * Wraps one uniform location of the program in use and sets values on it. Every setter except
 * setVector4 checks for GL errors right after its call.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;

import com.norvavan.video.util.GLESUtils;

public class Uniform {
    final int location;

    Uniform(int location) {
        this.location = location;
    }

    private void uniformMatrix4(int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
        GLESUtils.assertGlError("glUniformMatrix4fv");
    }

    public void setFloat(float value) {
        GLES20.glUniform1f(location, value);
        GLESUtils.assertGlError("glUniform1f");
    }

    public void setInt(int value) {
        GLES20.glUniform1i(location, value);
        GLESUtils.assertGlError("glUniform1i");
    }

    public void bindTexture(int textureUnit, Texture texture) {
        // The sampler gets the unit index, so GL_TEXTURE1 gives 1. The unit is activated before
        // bind so the texture attaches to that unit.
        setInt(textureUnit - GLES20.GL_TEXTURE0);
        GLES20.glActiveTexture(textureUnit);
        texture.bind();
    }

    public void setMatrix(float[] value) {
        // Sets one 4x4 matrix, untransposed, from offset 0, so value needs at least 16 floats.
        uniformMatrix4(1, false, value, 0);
    }

    public void setVector4(float[] value) {
        GLES20.glUniform4fv(location, 1, value, 0);
    }
}
