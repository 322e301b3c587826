/*
 * Draws with a shader program that blends a background and a top texture through an alpha texture.
 * Each texture is bound to its own sampler with its own texture matrix, and the top texture also
 * gets a clipping uniform.
 */
package com.norvavan.video.gl

import java.nio.FloatBuffer

internal class MaskProgram(private val mHandles: IntArray, id: Int, vs: Int, fs: Int) :
  AbstractGLProgram(id, vs, fs) {
  private val background by "sBackground".matrix("uSTMBackground")
  private val top by "sTop".matrix("uSTMTop").crop("uTopClippings")
  private val alpha by "sAlpha".matrix("uSTMAlpha")
  private val mvpMatrix = FloatArray(16)

  init {
    usables += object :
      VertexPair.Position(this@MaskProgram, "aPosition") {
      override fun value(): FloatBuffer = this@MaskProgram.triangleVertices
    }
    usables += object : VertexPair.UV(this@MaskProgram, "aTextureCoord") {
      override fun value(): FloatBuffer = this@MaskProgram.triangleVertices
    }
    usables += object : AbstractGLProgram.MatrixUniform(
      "uMVPMatrix"
    ) {
      override fun getMatrix(): FloatArray = this@MaskProgram.mvpMatrix
    }
  }

  override fun draw(vararg textures: Texture) {
    // Textures are matched to background, top and alpha in that order.
    textures.draw(background, top, alpha)
  }
}
