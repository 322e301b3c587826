/*
 * A GL program that draws two textures over one quad and splits them at the vertical line sepX in
 * texture space. Fragments whose x is greater than sepX sample sBottom, and the rest sample sTop.
 * create compiles the shaders and returns null on failure, and the constructor looks up every
 * uniform and attribute handle once. draw reuses those handles on each call and needs exactly two
 * textures.
 */
package com.norvavan.video.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.norvavan.video.sprite.SpriteTarget;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Preconditions;

import rx.functions.Func0;

public class TranslateProgram extends AbstractGLProgram implements SpriteTarget {
    private final Uniform mvpUniform;
    private final Uniform stUniform;
    private final VertexAttribute positionAttribute;
    private final VertexAttribute texCoordAttribute;
    private final Uniform topSampler;
    private final Uniform bottomSampler;
    private final Uniform sepXUniform;
    /**
     * Volatile, so each draw reads the latest value written, even one set from another thread.
     */
    private volatile float sepX;

    /**
     * Set to identity in the constructor and not changed here, so positions reach gl_Position
     * untransformed.
     */
    private final float[] mvpMatrix = new float[16];

    /**
     * Each call of this creator compiles a separate program instance.
     */
    public static final Func0<SpriteTarget> creator = ProgramCreators.creator();

    public static SpriteTarget create() {
        // Simply get the bottom and top textures and display them with sepX as the dividing line

        final String vss = "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "  gl_Position = uMVPMatrix * aPosition;\n" +
                "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                "}\n";

        // With sepX 0.5, a fragment at x 0.7 samples sBottom, and one at 0.3 or exactly 0.5
        // samples sTop.
        final String fss =
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform float sepX;\n" +
                        "uniform sampler2D sTop;\n" +
                        "uniform sampler2D sBottom;\n" +
                        "void main() {\n" +
                        "  if(vTextureCoord.x > sepX) {\n" +
                        "    gl_FragColor = texture2D(sBottom, vTextureCoord);\n" +
                        "  } else {\r" +
                        "    gl_FragColor = texture2D(sTop, vTextureCoord);\n" +
                        "  }\n" +
                        "}\n";

        // ids holds the program, vertex shader and fragment shader handles, in the order the
        // constructor takes them. A null result means no program was built, and create returns
        // null.
        final int[] ids = GLESUtils.createProgram(vss, fss);
        if (null == ids) {
            return null;
        }
        return new TranslateProgram(ids[0], ids[1], ids[2]);
    }

    public TranslateProgram(int program, int vertexShader, int fragmentShader) {
        super(program, vertexShader, fragmentShader);
        ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
        mvpUniform = handle.uniform("uMVPMatrix");
        stUniform = handle.uniform("uSTMatrix");
        positionAttribute = handle.attribute("aPosition");
        texCoordAttribute = handle.attribute("aTextureCoord");
        topSampler = handle.uniform("sTop");
        bottomSampler = handle.uniform("sBottom");
        sepXUniform = handle.uniform("sepX");
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    public void draw(Texture... textures) {
        Log.e("filterSwitcher", "translation program draw");
        Preconditions.checkMessage(2 == textures.length, "wrong texture count in VEGLProgram_Copier");
        final Texture background = textures[0];
        final Texture top = textures[1];
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Clearing to opaque black first leaves anything the quad doesn't cover black.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(getProgram());
        GLESUtils.assertGlError("use VEGLTransitionProgram_TranslateLTR " + getTriangleVertices());
        {
            // textures[0] goes to sTop on unit 0 and textures[1] to sBottom on unit 1. Given the
            // shader's test, textures[1] fills the part where x > sepX.
            topSampler.bindTexture(GLES20.GL_TEXTURE0, background);
            bottomSampler.bindTexture(GLES20.GL_TEXTURE1, top);

            positionAttribute.setVertexBuffer(getTriangleVertices());
            positionAttribute.enable();
            // Positions and texture coordinates are read from the same buffer,
            // getTriangleVertices, whose layout is set in AbstractGLProgram.
            texCoordAttribute.setTextureBuffer(getTriangleVertices());
            texCoordAttribute.enable();

            mvpUniform.setMatrix(mvpMatrix);
            // Only the first texture's transform is used, so both textures are sampled at the same
            // coordinates.
            stUniform.setMatrix(background.transformMatrix());

            sepXUniform.setFloat(sepX);
            // Four vertices drawn as a triangle strip form one quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Disabling the arrays afterwards keeps them from staying enabled for the next program
            // drawn on this context.
            positionAttribute.disable();
            texCoordAttribute.disable();
        }
    }
}
