/*
 * Builds a sprite group from three drawable resources and a GL program that recolors a frame with
 * a per-pixel map and two lookup textures. create passes the resources, with a provider of
 * SierraProgram, to SpriteGroup. SierraProgram compiles its shaders in create and resolves
 * locations by name in its constructor. In draw it binds four textures to units 0 to 3 and draws a
 * quad. draw requires four textures, one more than the resources listed.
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

public class SierraSprite extends SpriteGroup {
	
	protected SierraSprite(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}
	
	public static SierraSprite create(Context context){
		return new SierraSprite(SierraProgramProvider.create(), Lists.newArrayList(ResourceSprite.create(R.drawable.sierravignette, context.getResources()), ResourceSprite.create(R.drawable.overlaymap, context.getResources()), ResourceSprite.create(R.drawable.sierramap, context.getResources())));
	}
	
	public static class SierraProgram extends AbstractGLProgram {
		
		private final float[] matrix = GLESUtils.identityMatrix();
		private final VertexAttribute positionAttr;
		private final VertexAttribute texCoordAttr;
		private final Uniform baseTextureUniform;
		private final Uniform lookupTextureUniform;
		private final Uniform lookupTexture3Uniform;
		private final Uniform lookupTexture4Uniform;
		private final Uniform stMatrixUniform;

		/**
		 * The names must match the identifiers in the shader source of create exactly.
		 */
		SierraProgram(int program, int vertexShader, int fragmentShader) {
			super(program, vertexShader, fragmentShader);
			ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
			this.positionAttr = handle.attribute("position");
			this.texCoordAttr = handle.attribute("inputTextureCoordinate");
			this.baseTextureUniform = handle.uniform("inputImageTexture");
			this.lookupTextureUniform = handle.uniform("inputImageTexture2");
			this.lookupTexture3Uniform = handle.uniform("inputImageTexture3");
			this.lookupTexture4Uniform = handle.uniform("inputImageTexture4");
			this.stMatrixUniform = handle.uniform("uSTMatrix");
		}

		public static SierraProgram create() {
			// The fragment shader reads texture 2 at the same coordinate as the frame. For each
			// channel it then samples texture 3 at x = that channel of the texture 2 sample and y
			// = the frame's channel, so the result depends on both. Finally it maps red, green and
			// blue through texture 4 at rows .16666, .5 and .83333; a red of 0.4, for instance,
			// reads red at (0.4, .16666). Alpha is set to 1.
			final int[] handles = GLESUtils.createProgram("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + "uniform mat4 uSTMatrix;\n" + " \n" + "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" + "}", "precision lowp float;" + "varying highp vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "uniform sampler2D inputImageTexture3;" + "uniform sampler2D inputImageTexture4;" + "void main()" + "{" + "vec4 texel = texture2D(inputImageTexture, textureCoordinate);" + "vec3 bbTexel = texture2D(inputImageTexture2, textureCoordinate).rgb;" + "texel.r = texture2D(inputImageTexture3, vec2(bbTexel.r, texel.r)).r;" + "texel.g = texture2D(inputImageTexture3, vec2(bbTexel.g, texel.g)).g;" + "texel.b = texture2D(inputImageTexture3, vec2(bbTexel.b, texel.b)).b;" + "vec4 mapped;" + "mapped.r = texture2D(inputImageTexture4, vec2(texel.r, .16666)).r;" + "mapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;" + "mapped.b = texture2D(inputImageTexture4, vec2(texel.b, .83333)).b;" + "mapped.a = 1.0;" + "gl_FragColor = mapped;" + "}");
			// A null from createProgram yields a null program; otherwise the three ids are
			// program, vertex and fragment shader.
			return handles == null ? null : new SierraProgram(handles[0], handles[1], handles[2]);
		}

		@Override
		public void draw(Texture... textures) {
			// Only the count and the type of index 0 are checked; textures 1 to 3 are bound
			// without a type check.
			Preconditions.checkMessage(4 == textures.length, "wrong texture count in VEGLProgram_GF4.");
			Texture inputTexture = textures[0];
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == inputTexture.textureType(), "wrong texture type in VEGLProgram_GF4.");
			GLES20.glUseProgram(getProgram());
			GLESUtils.assertGlError("use VEGLProgram_GF4");
			baseTextureUniform.bindTexture(GLES20.GL_TEXTURE0, inputTexture);
			lookupTextureUniform.bindTexture(GLES20.GL_TEXTURE1, textures[1]);
			lookupTexture3Uniform.bindTexture(GLES20.GL_TEXTURE2, textures[2]);
			lookupTexture4Uniform.bindTexture(GLES20.GL_TEXTURE3, textures[3]);
			// Both attributes read from getTriangleVertices, and the four-vertex strip drawn below
			// forms one quad.
			positionAttr.setVertexBuffer(getTriangleVertices());
			positionAttr.enable();
			stMatrixUniform.setMatrix(inputTexture.transformMatrix());
			texCoordAttr.setTextureBuffer(getTriangleVertices());
			texCoordAttr.enable();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			positionAttr.disable();
			texCoordAttr.disable();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLESUtils.assertGlError("end VEGLProgram_GF4");
		}
	}
}
