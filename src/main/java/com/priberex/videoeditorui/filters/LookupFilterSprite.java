/*
 * Builds a sprite group from one drawable resource and a GL program that recolors a frame with a
 * palette texture holding a separate row per channel. create wraps the resource in a
 * single-element list and pairs it with a provider of LookupFilterProgram. The program compiles in
 * create and resolves locations by name in its constructor. In draw it checks both textures, binds
 * the frame to unit 0 and the palette to unit 1, and draws a four-vertex strip. draw requires two
 * textures, one more than the resource listed.
 */
package com.priberex.videoeditorui.filters;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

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
import com.priberex.videoeditorui.R;

import java.util.Collections;
import java.util.List;

import rx.functions.Func0;

public class LookupFilterSprite extends SpriteGroup {

	private LookupFilterSprite(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}
	
	public static LookupFilterSprite create(Context context){
		// Collections.singletonList gives a fixed one-element list; the explicit type argument
		// makes it a List of BaseSprite as the constructor expects.
		return new LookupFilterSprite(LookupFilterProgramProvider.create(), Collections.<BaseSprite>singletonList(ResourceSprite.create(R.drawable.map1977, context.getResources())));
	}
	
	static class LookupFilterProgram extends AbstractGLProgram {

		private final float[] matrix = GLESUtils.identityMatrix();
		private final VertexAttribute positionAttr;
		private final VertexAttribute texCoordAttr;
		private final Uniform inputTextureUniform;
		private final Uniform lookupTextureUniform;
		private final Uniform stMatrixUniform;

		/**
		 * Every name passed here must match an identifier in the shader source of create.
		 */
		LookupFilterProgram(int program, int vertexShader, int fragmentShader) {
			super(program, vertexShader, fragmentShader);
			ProgramHandle handle = new ProgramHandle(program, vertexShader, fragmentShader);
			this.positionAttr = handle.attribute("position");
			this.texCoordAttr = handle.attribute("inputTextureCoordinate");
			this.stMatrixUniform = handle.uniform("uSTMatrix");
			this.inputTextureUniform = handle.uniform("inputImageTexture");
			this.lookupTextureUniform = handle.uniform("inputImageTexture2");
		}

		public static LookupFilterProgram create() {
			// Red, green and blue are looked up in the palette at rows y = .16666, .5 and .83333,
			// each at x equal to that channel. A texel of (0.2, 0.6, 0.9) reads red at (0.2,
			// .16666), green at (0.6, .5) and blue at (0.9, .83333). Alpha is forced to 1.
			final int[] handles = GLESUtils.createProgram("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n" + " \n" + "uniform mat4 uSTMatrix;\n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" + "}", "precision lowp float;" + "varying highp vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "void main()" + "{" + "vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" + "texel = vec3(texture2D(inputImageTexture2, vec2(texel.r, .16666)).r,texture2D(inputImageTexture2, vec2(texel.g, .5)).g,texture2D(inputImageTexture2, vec2(texel.b, .83333)).b);" + "gl_FragColor = vec4(texel, 1.0);" + "}");
			return handles == null ? null : new LookupFilterProgram(handles[0], handles[1], handles[2]);
		}

		@Override
		public void draw(Texture... textures) {
			GLESUtils.assertGlError("start VEGLProgram_GF1 ");
			Preconditions.checkMessage(2 == textures.length, "wrong texture count in VEGLProgram_GF1.");
			Texture inputTexture = textures[0];
			Texture palette = textures[1];
			// Both textures must be GL_TEXTURE_2D, since the shader samples each through a
			// sampler2D.
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == inputTexture.textureType(), "wrong input texture type in VEGLProgram_GF1.");
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == palette.textureType(), "wrong lookup texture type in VEGLProgram_GF1.");
			Log.e("program", "program = " + getProgram());
			GLES20.glUseProgram(getProgram());
			GLESUtils.assertGlError("use VEGLProgram_GF1 ");
			// Units 0 and 1 are bound after glUseProgram so this program's sampler uniforms
			// receive them.
			inputTextureUniform.bindTexture(GLES20.GL_TEXTURE0, inputTexture);
			lookupTextureUniform.bindTexture(GLES20.GL_TEXTURE1, palette);
			stMatrixUniform.setMatrix(inputTexture.transformMatrix());
			positionAttr.setVertexBuffer(getTriangleVertices());
			positionAttr.enable();
			texCoordAttr.setTextureBuffer(getTriangleVertices());
			texCoordAttr.enable();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			positionAttr.disable();
			texCoordAttr.disable();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLESUtils.assertGlError("end VEGLProgram_GF1 ");
		}
	}

}
