/*
 * Wraps a linked program's ids and resolves named attributes and uniforms into VertexAttribute and
 * Uniform handles. A location of -1, which GL returns for a name that is not active in the
 * program, is reported through Checks.fail. A name the shader declares but never uses can also be
 * inactive.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;

import com.norvavan.video.util.Checks;
import com.norvavan.video.util.GLESUtils;

public class ProgramHandle {
    final int programId;
    final int vertexShader;
    final int fragmentShader;

    public ProgramHandle(int programId, int vertexShader, int fragmentShader) {
        this.programId = programId;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public VertexAttribute attribute(String name) {
        final int location = GLES20.glGetAttribLocation(programId, name);
        GLESUtils.assertGlError("glGetAttribLocation " + name);
        if (-1 == location) { Checks.fail("failed to get attribute location for " + name); }
        return new VertexAttribute(location);
    }

    public Uniform uniform(String name) {
        final int location = GLES20.glGetUniformLocation(programId, name);
        GLESUtils.assertGlError("glGetUniformLocation " + name);
        if (-1 == location) {
            Checks.fail("failed to get uniform location for " + name);
        }
        return new Uniform(location);
    }
}
