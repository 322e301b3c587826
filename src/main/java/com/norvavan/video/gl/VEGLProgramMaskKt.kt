/*
 * Assembles shader source for a masked blend whose sampler types come from a texture type triple,
 * compiles it, and wraps the handles in a MaskProgram. The triple maps second to background, third
 * to top and first to alpha.
 */
@file:JvmName("VEGLProgramMaskKt")

package com.norvavan.video.gl

import com.norvavan.video.render.TextureTypeTriple
import com.norvavan.video.util.GLESUtils

// Returns null when the shaders cannot be compiled or linked.
fun create(triple: TextureTypeTriple): ProgramDrawer? {
  // Each texture coordinate gets its own texture matrix.
  val vertex = """
    uniform mat4 uMVPMatrix;
    uniform mat4 uSTMBackground;
    uniform mat4 uSTMTop;
    uniform mat4 uSTMAlpha;
    attribute vec4 aPosition;
    attribute vec4 aTextureCoord;
    varying vec2 vBackgroundCoord;
    varying vec2 vTopCoord;
    varying vec2 vAlphaCoord;
    void main() {
      gl_Position = uMVPMatrix * aPosition;
      vBackgroundCoord = (uSTMBackground * aTextureCoord).xy;
      vTopCoord = (uSTMTop * aTextureCoord).xy;
      vAlphaCoord = (uSTMAlpha * aTextureCoord).xy;
    }
  """.trimIndent()

  // The first line is the background type's preprocessor text if any, else the top's, else the
  // alpha's. Outside the uTopClippings rectangle (x, y) to (z, w) only the background shows;
  // inside it, mix works per channel, so an alpha of 0.25 gives 75% background and 25% top.
  val fragment = "" +
      "\n" +
      "    ${triple.second.preprocessor() ?: triple.third.preprocessor() ?: triple.first.preprocessor() ?: ""}" +
      "\n" +
      "    precision mediump float;" +
      "\n" +
      "    varying vec2 vBackgroundCoord;" +
      "\n" +
      "    varying vec2 vTopCoord;" +
      "\n" +
      "    varying vec2 vAlphaCoord;" +
      "\n" +
      "    uniform ${triple.second.value} sBackground;" +
      "\n" +
      "    uniform ${triple.third.value} sTop;" +
      "\n" +
      "    uniform ${triple.first.value} sAlpha;" +
      "\n" +
      "    uniform vec4 uTopClippings;" +
      "\n" +
      "    void main() {" +
      "\n" +
      "    vec4 cBackground = texture2D(sBackground, vBackgroundCoord);" +
      "\n" +
      "    if (vTopCoord.x < uTopClippings.x || vTopCoord.x > uTopClippings.z || vTopCoord.y < uTopClippings.y || vTopCoord.y > uTopClippings.w) {" +
      "\n" +
      "    gl_FragColor = cBackground;" +
      "\n" +
      "    } else {" +
      "\n" +
      "    vec4 cTop = texture2D(sTop, vTopCoord);" +
      "\n" +
      "    vec4 cAlpha = texture2D(sAlpha, vAlphaCoord);" +
      "\n" +
      "    gl_FragColor = mix(cBackground, cTop, cAlpha);" +
      "\n" +
      "    }" +
      "\n" +
      "    }" +
      "\n" +
      "  "
  val mHandles = GLESUtils.createProgram(vertex, fragment.trimIndent())
  // Elements 0, 1 and 2 become the id, vs and fs arguments; a null array yields null.
  return mHandles?.let { MaskProgram(it, it[0], it[1], it[2]) }
}
