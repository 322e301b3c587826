/*
 * Builds a sprite-group filter that draws through a six-texture OpenGL ES 2.0 program. create
 * hands the SpriteGroup base five drawable resource sprites and a Func0 that builds a
 * ToasterProgram. ToasterProgram compiles its vertex and fragment shaders, looks up their
 * attribute and uniform handles by name once, and then in draw binds six textures to units 0 to 5
 * and draws a four-vertex triangle strip. The fragment shader uses earlier texture lookups as
 * coordinates for later ones, so the order in which textures are passed to draw decides which
 * image plays which role.
 */
package com.priberex.videoeditorui.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.norvavan.video.gl.AbstractGLProgram;
import com.norvavan.video.gl.ProgramDrawer;
import com.norvavan.video.gl.ProgramHandle;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.gl.Uniform;
import com.norvavan.video.gl.VertexAttribute;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.ResourceSprite;
import com.norvavan.video.sprite.SpriteGroup;
import com.norvavan.video.util.GLESUtils;
import com.norvavan.video.util.Preconditions;
import com.google.common.collect.Lists;
import com.priberex.videoeditorui.R;

import java.util.List;

import rx.functions.Func0;

public class ToasterFilter extends SpriteGroup {
  private ToasterFilter(Func0<? extends ProgramDrawer> programFactory, List<? extends BaseSprite> sprites) {
    super(programFactory, sprites);
  }

  /**
   * Each call decodes the five drawables through the given context's resources and builds a new
   * group, so one filter instance should be reused rather than created per frame.
   */
  public static ToasterFilter create(Context context) {
    return new ToasterFilter(ToasterProgramFactory.create(),
        Lists.newArrayList(
            ResourceSprite.create(R.drawable.toastermetal, context.getResources()),
            ResourceSprite.create(R.drawable.toastersoftlight, context.getResources()),
            ResourceSprite.create(R.drawable.toastercurves, context.getResources()),
            ResourceSprite.create(R.drawable.toasteroverlaymapwarm, context.getResources()),
            ResourceSprite.create(R.drawable.toastercolorshift, context.getResources())));
  }

  /**
   * Holds the compiled program's id and the GL locations of its two vertex attributes and seven
   * uniforms; these are only valid on the GL context that compiled the program.
   */
  static class ToasterProgram extends AbstractGLProgram {
    private final VertexAttribute texCoordHandle;

    private final Uniform texture1;
    private final Uniform texture2;
    private final Uniform texture3;
    private final Uniform texture4;
    private final Uniform texture5;
    private final Uniform texture6;
    private final Uniform stMatrixHandle;
    private final VertexAttribute positionHandle;

    /**
     * The ids arrive in the order GLESUtils.createProgram returned them: program, vertex shader,
     * fragment shader. The strings passed to attribute and uniform must match the shader
     * declarations exactly, or the lookup cannot find the variable.
     */
    private ToasterProgram(int programId, int vertexShaderId, int fragmentShaderId) {
      super(programId, vertexShaderId, fragmentShaderId);
      ProgramHandle programHandle = new ProgramHandle(programId, vertexShaderId, fragmentShaderId);
      positionHandle = programHandle.attribute("position");
      texCoordHandle = programHandle.attribute("inputTextureCoordinate");
      texture1 = programHandle.uniform("inputImageTexture");
      texture2 = programHandle.uniform("inputImageTexture2");
      texture3 = programHandle.uniform("inputImageTexture3");
      texture4 = programHandle.uniform("inputImageTexture4");
      texture5 = programHandle.uniform("inputImageTexture5");
      texture6 = programHandle.uniform("inputImageTexture6");
      stMatrixHandle = programHandle.uniform("uSTMatrix");
    }

    /**
     * Returns null instead of a program when GLESUtils.createProgram yields no handles, so callers
     * of the factory must handle a null result. Any change to a shader variable name here must be
     * matched in the constructor's lookups.
     */
    public static ToasterProgram createProgram() {
      int[] handles = GLESUtils.createProgram(
          "" +
              "attribute vec4 position;\n" +
              "attribute vec4 inputTextureCoordinate;\n " +
              "\n" +
              "varying vec2 textureCoordinate;\n" +
              "uniform mat4 uSTMatrix;\n" +
              " \n" +
              "void main()\n" +
              "{\n" +
              "    gl_Position = position;\n" +
              "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" +
              "}",
          "" +
              "precision lowp float;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform sampler2D inputImageTexture3;" +
              "uniform sampler2D inputImageTexture4;uniform sampler2D inputImageTexture5;uniform sampler2D inputImageTexture6;void main(){lowp vec3 texel;mediump vec2 lookup;vec2 blue;vec2 green;vec2 red;lowp vec4 tmpvar_1;tmpvar_1 = texture2D (inputImageTexture, textureCoordinate);texel = tmpvar_1.xyz;lowp vec4 tmpvar_2;tmpvar_2 = texture2D (inputImageTexture2, textureCoordinate);lowp vec2 tmpvar_3;tmpvar_3.x = tmpvar_2.x;tmpvar_3.y = tmpvar_1.x;texel.x = texture2D (inputImageTexture3, tmpvar_3).x;lowp vec2 tmpvar_4;tmpvar_4.x = tmpvar_2.y;tmpvar_4.y = tmpvar_1.y;texel.y = texture2D (inputImageTexture3, tmpvar_4).y;lowp vec2 tmpvar_5;tmpvar_5.x = tmpvar_2.z;tmpvar_5.y = tmpvar_1.z;texel.z = texture2D (inputImageTexture3, tmpvar_5).z;red.x = texel.x;red.y = 0.16666;green.x = texel.y;green.y = 0.5;blue.x = texel.z;blue.y = 0.833333;texel.x = texture2D (inputImageTexture4, red).x;texel.y = texture2D (inputImageTexture4, green).y;texel.z = texture2D (inputImageTexture4, blue).z;mediump vec2 tmpvar_6;tmpvar_6 = ((2.0 * textureCoordinate) - 1.0);mediump vec2 tmpvar_7;tmpvar_7.x = dot (tmpvar_6, tmpvar_6);tmpvar_7.y = texel.x;lookup = tmpvar_7;texel.x = texture2D (inputImageTexture5, tmpvar_7).x;lookup.y = texel.y;texel.y = texture2D (inputImageTexture5, lookup).y;lookup.y = texel.z;texel.z = texture2D (inputImageTexture5, lookup).z;red.x = texel.x;green.x = texel.y;blue.x = texel.z;texel.x = texture2D (inputImageTexture6, red).x;texel.y = texture2D (inputImageTexture6, green).y;texel.z = texture2D (inputImageTexture6, blue).z;lowp vec4 tmpvar_8;tmpvar_8.w = 1.0;tmpvar_8.xyz = texel;gl_FragColor = tmpvar_8;}");
      // A null handle array means compiling or linking failed; no partial program is built.
      if (handles == null) {
        return null;
      } else {
        return new ToasterProgram(handles[0], handles[1], handles[2]);
      }
    }

    private final float[] vertices = GLESUtils.identityMatrix();

    @Override
    public void draw(Texture... textures) {
      // Both checks run before any GL state is touched. Exactly six textures are needed because
      // six sampler uniforms are bound below, and only the first texture's type is checked, since
      // its transform matrix is also used for the coordinates.
      Preconditions.checkMessage(6 == textures.length, "wrong texture count in VEGLProgram_GF6.");
      Texture texture = textures[0];
      Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == texture.textureType(), "wrong texture type in VEGLProgram_GF6.");

      GLES20.glUseProgram(getProgram());
      GLESUtils.assertGlError("use VEGLProgram_GF6");

      // Texture i is bound to unit GL_TEXTURE(i-1) and to the sampler inputImageTexture,
      // inputImageTexture2 and so on, so textures[0] is the image the shader reads directly and
      // the rest feed its lookup chain.
      texture1.bindTexture(GLES20.GL_TEXTURE0, texture);
      texture2.bindTexture(GLES20.GL_TEXTURE1, textures[1]);
      texture3.bindTexture(GLES20.GL_TEXTURE2, textures[2]);
      texture4.bindTexture(GLES20.GL_TEXTURE3, textures[3]);
      texture5.bindTexture(GLES20.GL_TEXTURE4, textures[4]);
      texture6.bindTexture(GLES20.GL_TEXTURE5, textures[5]);

      // uSTMatrix multiplies every texture coordinate in the vertex shader, so all six samplers
      // are read with the first texture's transform.
      stMatrixHandle.setMatrix(texture.transformMatrix());

      // The same getTriangleVertices buffer supplies both positions and texture coordinates; the
      // base class decides its layout.
      positionHandle.setVertexBuffer(getTriangleVertices());
      positionHandle.enable();

      texCoordHandle.setTextureBuffer(getTriangleVertices());
      texCoordHandle.enable();

      // Four vertices in a triangle strip make the two triangles of one quad.
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

      // Attributes are disabled and the 2D binding reset after drawing so the next program on this
      // context does not inherit them.
      positionHandle.disable();
      texCoordHandle.disable();

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLESUtils.assertGlError("end VEGLProgram_GF6");
    }
  }
}
