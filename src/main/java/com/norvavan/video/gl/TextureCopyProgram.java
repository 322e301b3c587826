/*
 * Draws one texture into the current render target as a GL program. A fragment shader template is
 * completed with the sampler type and preprocessor lines of the given texture type and compiled
 * with a fixed vertex shader. The uniform and attribute handles are looked up once in the
 * constructor. draw() then clears to opaque black, binds the texture to unit 0 and draws a
 * four-vertex triangle strip, taking coordinates through the texture's own transform matrix.
 */
package com.norvavan.video.gl;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glUseProgram;

import android.opengl.Matrix;

import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.GLESUtils;

import org.stringtemplate.v4.ST;

public class TextureCopyProgram extends AbstractGLProgram
{
  /**
   * Shared factory that builds a new copy program for a texture type. The result is null when
   * GLESUtils.createProgram returns null.
   */
  public static final rx.functions.Func1<VEGLTextureType, ProgramDrawer> factory = new rx.functions.Func1<VEGLTextureType, ProgramDrawer>()
  {
    @Override
    public ProgramDrawer call(VEGLTextureType textureType)
    {
      return create(new TextureTypeMatcher(textureType));
    }
  };
  /**
   * Model-view-projection matrix, set to identity in the constructor and never changed, so vertex
   * positions pass through as given.
   */
  private final float[] mvpMatrix = new float[16];
  private final Uniform mvpMatrixUniform;
  private final Uniform stMatrixUniform;
  private final VertexAttribute positionAttrib;
  private final VertexAttribute texCoordAttrib;
  private final Uniform textureUniform;
  private final TextureTypeMatcher textureSpec;

  public TextureCopyProgram(TextureTypeMatcher textureSpec, int program, int vertexShader, int fragmentShader)
  {
    super(program, vertexShader, fragmentShader);
    this.textureSpec = textureSpec;
    final ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
    mvpMatrixUniform = handle.uniform("uMVPMatrix");
    stMatrixUniform = handle.uniform("uSTMatrix");
    positionAttrib = handle.attribute("aPosition");
    texCoordAttrib = handle.attribute("aTextureCoord");
    textureUniform = handle.uniform("sTexture");
    Matrix.setIdentityM(mvpMatrix, 0);
  }

  public static TextureCopyProgram create(TextureTypeMatcher textureSpec)
  {
    final String vShaderStr =
        "uniform mat4 uMVPMatrix;\n" +
        "uniform mat4 uSTMatrix;\n" +
        "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying vec2 vTextureCoord;\n" +
        "void main() {\n" +
        "  gl_Position = uMVPMatrix * aPosition;\n" +
        "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
        "}\n";

    // StringTemplate fills the angle-bracket placeholders, so the sampler type and any
    // preprocessor lines can differ per texture type while the shader body stays the same.
    final ST fShaderStr = new ST(
        "<preprocessor>\n" +
        "precision mediump float;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform <textureType> sTexture;\n" +
        "void main() {\n" +
        "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
        "}\n");

    fShaderStr
        .add("textureType", textureSpec.type.value)
        .add("preprocessor", textureSpec.type.preprocessor());

    final int[] ids = GLESUtils.createProgram(vShaderStr, fShaderStr.render());
    // ids holds the program, vertex shader and fragment shader handles in that order, as the
    // constructor expects.
    return ids == null ? null : new TextureCopyProgram(textureSpec, ids[0], ids[1], ids[2]);
  }

  @Override
  public void draw(Texture... textures)
  {
    // Exactly one texture is allowed, and it must be of the type this program was compiled for;
    // anything else fails the precondition.
    Preconditions.checkMessage(1 == textures.length, "wrong texture count in VEGLProgram_Copier");
    final Texture texture = textures[0];
    Preconditions.checkMessage(textureSpec.matches(texture), "wrong texture type in VEGLProgram_Copier");

    // Initial clear.
    glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

    // Select the program.
    glUseProgram(getProgram());
    GLESUtils.assertGlError("use VEGLProgram_Copier " + getProgram());

    // Set the texture.
    textureUniform.bindTexture(GL_TEXTURE0, texture);

    // Enable the "aPosition" vertex attribute.
    positionAttrib.setVertexBuffer(getTriangleVertices());
    positionAttrib.enable();

    // Enable the "aTextureCoord" vertex attribute.
    texCoordAttrib.setTextureBuffer(getTriangleVertices());
    // Positions and texture coordinates are both read from the same array returned by
    // getTriangleVertices.
    texCoordAttrib.enable();

    // Set the uniform matrices.
    mvpMatrixUniform.setMatrix(mvpMatrix);
    // Coordinates from the vertex array are transformed by the texture's own matrix, while
    // positions keep the identity MVP.
    stMatrixUniform.setMatrix(texture.transformMatrix());

    // Draw the rect.
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    // Done -- disable the vertex attributes.
    positionAttrib.disable();
    // The attributes are disabled after drawing so that later programs sharing the context don't
    // find them still enabled.
    texCoordAttrib.disable();
  }
}
