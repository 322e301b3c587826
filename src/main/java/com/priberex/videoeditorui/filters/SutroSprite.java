/*
 * Builds a sprite group from five drawable resources and a GL program. The program runs a frame
 * through a distance-based lookup, a tint, a per-pixel map, a multiply and a final per-channel
 * curve. create pairs those resources with a provider of SutroProgram. SutroProgram compiles its
 * shaders in create and resolves locations by name in its constructor. In draw it binds six
 * textures to units 0 to 5 before drawing a quad. draw requires six textures, one more than the
 * resources listed.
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

public class SutroSprite extends SpriteGroup {

	private SutroSprite(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}

	public static SutroSprite create(Context context){
		return new SutroSprite(SutroProgramProvider.create(), Lists.newArrayList(ResourceSprite.create(R.drawable.vignettemap, context.getResources()),
				ResourceSprite.create(R.drawable.sutrometal, context.getResources()),
				ResourceSprite.create(R.drawable.softlight, context.getResources()),
				ResourceSprite.create(R.drawable.sutroedgeburn, context.getResources()),
				ResourceSprite.create(R.drawable.sutrocurves, context.getResources())
				));
	}
	
	static class SutroProgram extends AbstractGLProgram {

		private final float[] matrix = GLESUtils.identityMatrix();
		private final VertexAttribute positionAttr;
		private final VertexAttribute texCoordAttr;
		private final Uniform baseTextureUniform;
		private final Uniform lookupTextureUniform;
		private final Uniform lookupTexture3Uniform;
		private final Uniform lookupTexture4Uniform;
		private final Uniform lookupTexture5Uniform;
		private final Uniform lookupTexture6Uniform;
		private final Uniform stMatrixUniform;

		/**
		 * Each name must match an identifier in the shader source of create.
		 */
		SutroProgram(int program, int vertexShader, int fragmentShader) {
			super(program, vertexShader, fragmentShader);
			ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
			this.positionAttr = handle.attribute("position");
			this.texCoordAttr = handle.attribute("inputTextureCoordinate");
			this.baseTextureUniform = handle.uniform("inputImageTexture");
			this.lookupTextureUniform = handle.uniform("inputImageTexture2");
			this.lookupTexture3Uniform = handle.uniform("inputImageTexture3");
			this.lookupTexture4Uniform = handle.uniform("inputImageTexture4");
			this.lookupTexture5Uniform = handle.uniform("inputImageTexture5");
			this.lookupTexture6Uniform = handle.uniform("inputImageTexture6");
			this.stMatrixUniform = handle.uniform("uSTMatrix");
		}

		public static SutroProgram create() {
			// d is the squared distance from the frame center (0 at center, 2 at corners), and
			// texture 2 is read at x = d, y = channel. The tint mixes 32% toward rgbPrime plus m,
			// where m is luminance minus 0.03058. A gray of 0.5 gives m = 0.46942, red 0.5·0.68 +
			// 0.57132·0.32 ≈ 0.523 and green ≈ 0.490. Texture 4 is then read at x = texture 3's
			// channel and y = texel's, and the result is multiplied by texture 5. Last, texture 6
			// rows .16666, .5 and .83333 remap each channel.
			final int[] handles = GLESUtils.createProgram("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n" + " \n" + "uniform mat4 uSTMatrix;\n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" + "}", "precision lowp float;" + "varying highp vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "uniform sampler2D inputImageTexture3;" + "uniform sampler2D inputImageTexture4;" + "uniform sampler2D inputImageTexture5;" + "uniform sampler2D inputImageTexture6;" + "void main()" + "{" + "vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" + "vec2 tc = (2.0 * textureCoordinate) - 1.0;" + "float d = dot(tc, tc);" + "vec2 lookup = vec2(d, texel.r);" + "texel.r = texture2D(inputImageTexture2, lookup).r;" + "lookup.y = texel.g;" + "texel.g = texture2D(inputImageTexture2, lookup).g;" + "lookup.y = texel.b;" + "texel.b\t= texture2D(inputImageTexture2, lookup).b;" + "vec3 rgbPrime = vec3(0.1019, 0.0, 0.0);" + "float m = dot(vec3(.3, .59, .11), texel.rgb) - 0.03058;" + "texel = mix(texel, rgbPrime + m, 0.32);" + "vec3 metal = texture2D(inputImageTexture3, textureCoordinate).rgb;" + "texel.r = texture2D(inputImageTexture4, vec2(metal.r, texel.r)).r;" + "texel.g = texture2D(inputImageTexture4, vec2(metal.g, texel.g)).g;" + "texel.b = texture2D(inputImageTexture4, vec2(metal.b, texel.b)).b;" + "texel = texel * texture2D(inputImageTexture5, textureCoordinate).rgb;" + "texel.r = texture2D(inputImageTexture6, vec2(texel.r, .16666)).r;" + "texel.g = texture2D(inputImageTexture6, vec2(texel.g, .5)).g;" + "texel.b = texture2D(inputImageTexture6, vec2(texel.b, .83333)).b;" + "gl_FragColor = vec4(texel, 1.0);" + "}");
			// A null from createProgram gives a null program; otherwise the ids are program,
			// vertex and fragment shader in order.
			return handles == null ? null : new SutroProgram(handles[0], handles[1], handles[2]);
		}

		@Override
		public void draw(Texture... textures) {
			// Only the count and the type of index 0 are checked before the six textures are bound
			// to units 0 to 5 in index order.
			Preconditions.checkMessage(6 == textures.length, "wrong texture count in VEGLProgram_TinyPlanet.");
			Texture inputTexture = textures[0];
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == inputTexture.textureType(), "wrong texture type in VEGLProgram_TinyPlanet.");
			// glUseProgram precedes the uniform calls, as GL applies them to the program in use.
			GLES20.glUseProgram(getProgram());
			GLESUtils.assertGlError("use VEGLProgram_GF5");
			baseTextureUniform.bindTexture(GLES20.GL_TEXTURE0, inputTexture);
			lookupTextureUniform.bindTexture(GLES20.GL_TEXTURE1, textures[1]);
			lookupTexture3Uniform.bindTexture(GLES20.GL_TEXTURE2, textures[2]);
			lookupTexture4Uniform.bindTexture(GLES20.GL_TEXTURE3, textures[3]);
			lookupTexture5Uniform.bindTexture(GLES20.GL_TEXTURE4, textures[4]);
			lookupTexture6Uniform.bindTexture(GLES20.GL_TEXTURE5, textures[5]);
			stMatrixUniform.setMatrix(inputTexture.transformMatrix());
			// Both attributes read from getTriangleVertices; afterward they are disabled and the
			// active unit's 2D texture unbound, so later draws do not inherit this state.
			positionAttr.setVertexBuffer(getTriangleVertices());
			positionAttr.enable();
			texCoordAttr.setTextureBuffer(getTriangleVertices());
			texCoordAttr.enable();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			positionAttr.disable();
			texCoordAttr.disable();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLESUtils.assertGlError("end VEGLProgram_GF5");
		}
	}
}
