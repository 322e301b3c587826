/*
 * Compiles and runs a two-texture blend shader. The fragment source comes from rendering a blender
 * template for one background type and one top type, and it is paired with a fixed vertex shader.
 * The constructor resolves every uniform and attribute location once. draw then binds background
 * to unit 0 and top to unit 1, uploads the top alpha, both texture matrices and the top clip
 * bounds, and draws one quad. create yields null when the template render or the program build
 * fails.
 */
package com.norvavan.video.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.norvavan.video.util.Checks;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.StringList;
import com.norvavan.video.util.Templates;

/**
 * use lower grade background as a surface, blend upper grade texture on top of that
 */
public class BlenderProgram extends AbstractGLProgram {
    /**
     * Blender plus the two texture types the shader was built for; draw rejects textures whose
     * types do not match it.
     */
    private final TypedBlender spec;
    /**
     * Used as the MVP matrix, so quad vertices reach clip space unchanged.
     */
    private final float[] identityMatrix = new float[16];
    private final Uniform backgroundSampler;
    private final Uniform topSampler;
    private final Uniform topClippingsLocation;
    private final Uniform mvpLocation;
    private final Uniform backgroundMatrixLocation;
    private final Uniform topMatrixLocation;
    private final VertexAttribute positionAttribute;
    private final VertexAttribute textureCoordAttribute;
    private final Uniform topAlphaLocation;

    private BlenderProgram(TypedBlender spec, int gl_program, int vertex, int fragment) {
        super(gl_program, vertex, fragment);
        this.spec = spec;

        // Each lookup goes through ProgramHandle, which reports any name the linked program does
        // not expose as active.
        ProgramHandle h = new ProgramHandle(gl_program, vertex, fragment);
        this.mvpLocation = h.uniform("uMVPMatrix");
        this.backgroundMatrixLocation = h.uniform("uSTMBackground");
        this.topMatrixLocation = h.uniform("uSTMTop");
        this.positionAttribute = h.attribute("aPosition");
        this.textureCoordAttribute = h.attribute("aTextureCoord");
        this.backgroundSampler = h.uniform("sBackground");
        this.topSampler = h.uniform("sTop");
        this.topClippingsLocation = h.uniform("uTopClippings");
        this.topAlphaLocation = h.uniform("uAlphaTop");
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static BlenderProgram create(TypedBlender spec, Context parent) {
        final String fragment = buildSource(spec.blender.fullPath(parent), spec.background, spec.top);
        // Each texture's own matrix maps the shared quad coordinates, so background and top can be
        // sampled with different transforms.
        String vertex = "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMBackground;\n" +
                "uniform mat4 uSTMTop;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vBackgroundCoord;\n" +
                "varying vec2 vTopCoord;\n" +
                "void main() {\n" +
                "  gl_Position = uMVPMatrix * aPosition;\n" +
                "  vBackgroundCoord = (uSTMBackground * aTextureCoord).xy;\n" +
                "  vTopCoord = (uSTMTop * aTextureCoord).xy;\n" +
                " }\n";
        // A failed template render returns null before any GL work is done.
        if (fragment == null) {
            return null;
        }
        Log.e("blenderProgram", fragment);
        final int[] program = GLESUtils.createProgram(vertex, fragment);
        return program == null ? null : new BlenderProgram(spec, program[0], program[1], program[2]);
    }

    /**
     * Fills the template's twoInBlender entry with both types' preprocessor lines and their type
     * values; create treats a null result as failure.
     */
    private static String buildSource(String template, VEGLTextureType background, VEGLTextureType top) {
        return Templates.render(template,
                "twoInBlender", "preprocessor", StringList.of(new String[]{background.preprocessor(), top.preprocessor()}),
                "backgroundType", background.value,
                "topType", top.value);
    }

    @Override
    public void draw(Texture... textures) {
        // Textures arrive as background then top; any other count fails the check.
        Checks.checkMessage(2 == textures.length, "wrong texture number in VEGLProgram_Blender");
        Texture background = textures[0];
        Texture top = textures[1];
        Checks.checkMessage(spec.matches(background, top), "wrong texture type for blender " + spec);

        // The program must be current before the uniform calls below, because glUniform calls
        // write to the current program.
        GLES20.glUseProgram(getProgram());

        GLESUtils.assertGlError("use VEGLProgram_Blender " + getProgram());
        topAlphaLocation.setFloat(top.alpha());

        backgroundSampler.bindTexture(GLES20.GL_TEXTURE0, background);
        topSampler.bindTexture(GLES20.GL_TEXTURE1, top);

        // Set the vertex positions.
        positionAttribute.setVertexBuffer(getTriangleVertices());
        positionAttribute.enable();

        // Set the texture coordinates.
        textureCoordAttribute.setTextureBuffer(getTriangleVertices());
        // Both attributes read the same interleaved buffer, at different offsets.
        textureCoordAttribute.enable();

        mvpLocation.setMatrix(identityMatrix);
        backgroundMatrixLocation.setMatrix(background.transformMatrix());
        topMatrixLocation.setMatrix(top.transformMatrix());

        topClippingsLocation.setVector4(top.clipBounds());

        // Four vertices as a triangle strip make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabled again so the next program does not inherit enabled arrays.
        positionAttribute.disable();
        textureCoordAttribute.disable();

        GLESUtils.assertGlError("VEGLProgram_Blender.draw");
    }
}
