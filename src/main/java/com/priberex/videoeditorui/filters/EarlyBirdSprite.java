/*
 * Builds a sprite group that pairs five drawable resources with a GL program whose fragment shader
 * chains several texture lookups to recolor a frame. create loads the resources and hands them to
 * SpriteGroup, together with a provider that builds EarlyBirdProgram on demand. EarlyBirdProgram
 * compiles its shaders in create and resolves locations by name once in its constructor. In draw
 * it binds six textures to units 0 to 5 and draws a quad. draw requires six textures, one more
 * than the resources listed here, with the frame's texture at index 0.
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

public class EarlyBirdSprite extends SpriteGroup {
	private EarlyBirdSprite(Func0<? extends ProgramDrawer> programProvider, List<? extends BaseSprite> sprites) {
		super(programProvider, sprites);
	}
	
	public static EarlyBirdSprite create(Context context){
		return new EarlyBirdSprite(EarlyBirdProgramProvider.create(), Lists.newArrayList(ResourceSprite.create(R.drawable.earlybirdcurves, context.getResources()),
				ResourceSprite.create(R.drawable.earlybirdoverlaymap, context.getResources()),
				ResourceSprite.create(R.drawable.vignettemap, context.getResources()),
				ResourceSprite.create(R.drawable.earlybirdblowout, context.getResources()),
				ResourceSprite.create(R.drawable.earlybirdmap, context.getResources())
				));
	}
	public static class EarlyBirdProgram extends AbstractGLProgram {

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
		 * Each location is resolved once, by name; every string must match an identifier in the
		 * shader source of create exactly, so renaming one side means renaming the other.
		 */
		EarlyBirdProgram(int program, int vertexShader, int fragmentShader) {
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

		public static EarlyBirdProgram create() {
			// The vertex shader passes position through and maps the texture coordinate by
			// uSTMatrix. The fragment shader first remaps each channel through texture 2 at row
			// 0.5. It mixes the result 50/50 with texture 3 lookups keyed on luminance (weights
			// .3, .59, .11) and applies the saturate matrix. It then takes d, the squared distance
			// from the frame center (0 at center, 2 at corners), and computes value =
			// smoothstep(0, 1.25, pow(d, 1.35)/1.65). For d = 1 that is 0.606/1.25 ≈ 0.485, so
			// value ≈ 0.48. At a corner value clamps to 1, which keeps texel over the texture 5
			// sample. The texture 5 and 6 lookups set only lookup.x, so lookup.y keeps its last
			// value.
			final int[] handles = GLESUtils.createProgram("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n" + " \n" + "uniform mat4 uSTMatrix;\n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = (uSTMatrix * inputTextureCoordinate).xy;\n" + "}", "precision lowp float;" + "varying highp vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "uniform sampler2D inputImageTexture3;" + "uniform sampler2D inputImageTexture4;" + "uniform sampler2D inputImageTexture5;" + "uniform sampler2D inputImageTexture6;" + "const mat3 saturate = mat3(1.210300,-0.089700,-0.091000,-0.176100,1.123900,-0.177400,-0.034200,-0.034200,1.265800);" + "const vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0);" + "const vec3 desaturate = vec3(.3, .59, .11);" + "void main()" + "{" + "vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" + "vec2 lookup;" + "lookup.y = 0.5;" + "lookup.x = texel.r;" + "texel.r = texture2D(inputImageTexture2, lookup).r;" + "lookup.x = texel.g;" + "texel.g = texture2D(inputImageTexture2, lookup).g;" + "lookup.x = texel.b;" + "texel.b = texture2D(inputImageTexture2, lookup).b;" + "float desaturatedColor;" + "vec3 result;" + "desaturatedColor = dot(desaturate, texel);" + "lookup.x = desaturatedColor;" + "result.r = texture2D(inputImageTexture3, lookup).r;" + "lookup.x = desaturatedColor;" + "result.g = texture2D(inputImageTexture3, lookup).g;" + "lookup.x = desaturatedColor;" + "result.b = texture2D(inputImageTexture3, lookup).b;" + "texel = saturate * mix(texel, result, .5);" + "vec2 tc = (2.0 * textureCoordinate) - 1.0;" + "float d = dot(tc, tc);" + "vec3 sampled;" + "lookup.y = .5;" + "lookup = vec2(d, texel.r);" + "texel.r = texture2D(inputImageTexture4, lookup).r;" + "lookup.y = texel.g;" + "texel.g = texture2D(inputImageTexture4, lookup).g;" + "lookup.y = texel.b;" + "texel.b\t= texture2D(inputImageTexture4, lookup).b;" + "float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);" + "lookup.x = texel.r;" + "sampled.r = texture2D(inputImageTexture5, lookup).r;" + "lookup.x = texel.g;" + "sampled.g = texture2D(inputImageTexture5, lookup).g;" + "lookup.x = texel.b;" + "sampled.b = texture2D(inputImageTexture5, lookup).b;" + "texel = mix(sampled, texel, value);" + "lookup.x = texel.r;" + "texel.r = texture2D(inputImageTexture6, lookup).r;" + "lookup.x = texel.g;" + "texel.g = texture2D(inputImageTexture6, lookup).g;" + "lookup.x = texel.b;" + "texel.b = texture2D(inputImageTexture6, lookup).b;" + "gl_FragColor = vec4(texel, 1.0);" + "}");
			// handles holds the program, vertex shader and fragment shader ids in that order; a
			// null from createProgram makes create return null instead of a program.
			return handles == null ? null : new EarlyBirdProgram(handles[0], handles[1], handles[2]);
		}
		
		@Override
		public void draw(Texture... textures) {
			// Only the count of six and the type of index 0 are checked; the lookup textures at 1
			// to 5 are bound without a type check.
			Preconditions.checkMessage(6 == textures.length, "wrong texture count in VEGLProgram_GF2.");
			Texture inputTexture = textures[0];
			Preconditions.checkMessage(GLES20.GL_TEXTURE_2D == inputTexture.textureType(), "wrong texture type in VEGLProgram_GF2.");
			// glUseProgram comes before any uniform is set, since GL uniform calls apply to the
			// program currently in use.
			GLES20.glUseProgram(getProgram());
			GLESUtils.assertGlError("use VEGLProgram_GF2 ");
			// uSTMatrix receives the input texture's own transform matrix, so the vertex shader
			// maps quad coordinates into that texture's space.
			stMatrixUniform.setMatrix(inputTexture.transformMatrix());
			// Each sampler gets its own unit, GL_TEXTURE0 to GL_TEXTURE5 in index order; two
			// samplers sharing a unit would read the same image.
			baseTextureUniform.bindTexture(GLES20.GL_TEXTURE0, inputTexture);
			lookupTextureUniform.bindTexture(GLES20.GL_TEXTURE1, textures[1]);
			lookupTexture3Uniform.bindTexture(GLES20.GL_TEXTURE2, textures[2]);
			lookupTexture4Uniform.bindTexture(GLES20.GL_TEXTURE3, textures[3]);
			lookupTexture5Uniform.bindTexture(GLES20.GL_TEXTURE4, textures[4]);
			lookupTexture6Uniform.bindTexture(GLES20.GL_TEXTURE5, textures[5]);
			// Both attributes read from the buffer returned by getTriangleVertices, and the strip
			// of four vertices drawn below forms one quad of two triangles.
			positionAttr.setVertexBuffer(getTriangleVertices());
			positionAttr.enable();
			texCoordAttr.setTextureBuffer(getTriangleVertices());
			texCoordAttr.enable();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			// The attributes are disabled and the active unit's 2D texture unbound afterward, so
			// later draws do not inherit this draw's state.
			positionAttr.disable();
			texCoordAttr.disable();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLESUtils.assertGlError("end VEGLProgram_GF2");
		}
	}
}
