/*
 * Builds a sprite group from one drawable resource and a GL program that remaps each color channel
 * of a frame through a lookup texture. create hands a provider of KelvinProgram and that resource
 * to SpriteGroup. KelvinProgram compiles its shader pair in create and resolves locations by name
 * in its constructor. In draw it binds the frame to unit 0 and the lookup to unit 1, then draws a
 * four-vertex strip. draw requires two textures, one more than the resource listed here.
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

public class KelvinSprite extends SpriteGroup {
	
	protected KelvinSprite(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}
	
	public static KelvinSprite create(Context context){
		return new KelvinSprite(KelvinProgramProvider.create(), Lists.newArrayList(ResourceSprite.create(R.drawable.kelvinmap, context.getResources())));
	}
	
	public static class KelvinProgram extends AbstractGLProgram {

		private final float[] matrix = GLESUtils.identityMatrix();
		private final VertexAttribute positionAttr;
		private final VertexAttribute texCoordAttr;
		private final Uniform baseTextureUniform;
		private final Uniform lookupTextureUniform;
		private final Uniform stMatrixUniform;

		/**
		 * The location names must match the identifiers in the shader source of create exactly.
		 */
		KelvinProgram(int program, int vertexShader, int fragmentShader) {
			super(program, vertexShader, fragmentShader);
			ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
			this.positionAttr = handle.attribute("position");
			this.texCoordAttr = handle.attribute("inputTextureCoordinate");
			this.baseTextureUniform = handle.uniform("inputImageTexture");
			this.lookupTextureUniform = handle.uniform("inputImageTexture2");
			this.stMatrixUniform = handle.uniform("uSTMatrix");
		}

		public static KelvinProgram create() {
			// The fragment shader replaces each channel with the same channel read from texture 2
			// at x equal to that channel and y = 0.5. For example, a red of 0.25 becomes the red
			// stored at (0.25, 0.5). Alpha is forced to 1.
			final int[] handles = GLESUtils.createProgram("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n" + "uniform mat4 uSTMatrix;\n" + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" + "}", "precision lowp float;" + "varying highp vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "void main()" + "{" + "vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" + "vec2 lookup;" + "lookup.y = .5;" + "lookup.x = texel.r;" + "texel.r = texture2D(inputImageTexture2, lookup).r;" + "lookup.x = texel.g;" + "texel.g = texture2D(inputImageTexture2, lookup).g;" + "lookup.x = texel.b;" + "texel.b = texture2D(inputImageTexture2, lookup).b;" + "gl_FragColor = vec4(texel, 1.0);" + "}");
			// handles is the program, vertex and fragment shader ids in order; a null from
			// createProgram yields a null program.
			return handles == null ? null : new KelvinProgram(handles[0], handles[1], handles[2]);
		}

		@Override
		public void draw(Texture... textures) {
			// Checking before any of this method's GL calls keeps an error left by earlier work
			// apart from errors raised here.
			GLESUtils.assertGlError("start VEGLProgram_GF3");
			Preconditions.checkMessage(2 == textures.length, "wrong texture count in VEGLProgram_GF3.");
			Texture inputTexture = textures[0];
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == inputTexture.textureType(), "wrong texture type in VEGLProgram_GF3.");
			// Uniforms are set only after glUseProgram, because GL applies uniform calls to the
			// program in use.
			GLES20.glUseProgram(getProgram());
			GLESUtils.assertGlError("use VEGLProgram_GF3");
			baseTextureUniform.bindTexture(GLES20.GL_TEXTURE0, inputTexture);
			lookupTextureUniform.bindTexture(GLES20.GL_TEXTURE1, textures[1]);
			positionAttr.setVertexBuffer(getTriangleVertices());
			positionAttr.enable();
			stMatrixUniform.setMatrix(inputTexture.transformMatrix());
			texCoordAttr.setTextureBuffer(getTriangleVertices());
			texCoordAttr.enable();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			positionAttr.disable();
			texCoordAttr.disable();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLESUtils.assertGlError("end VEGLProgram_GF3");
		}
	}
}
