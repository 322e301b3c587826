/*
 * Base class for a GL program that draws one textured quad as a four-vertex triangle strip. It
 * holds the program and shader ids and deletes all three together in release. The draw extension
 * activates the program, binds each texture and sets its matrix and clip uniforms by handle kind,
 * then runs setup on every Usable, draws, and releases them. Uniform lookups are lazy and resolve
 * on first use.
 */
package com.norvavan.video.gl

import android.opengl.GLES20
import android.util.Log
import com.norvavan.video.util.GLESUtils
import java.nio.FloatBuffer

abstract class AbstractGLProgram(val program: Int, val vertexShader: Int, val fragmentShader: Int): ProgramDrawer {

    val triangleVertices: FloatBuffer = GLConsts.createStandardTriangleVertexBuffer()
    var usables = arrayOf<Usable>()

    fun Array<out Texture>.draw(vararg handles: TextureHandle) {

        GLES20.glUseProgram(program)
        GLESUtils.checkGlError("use program $program")

        // Without this check, zip would silently drop any extra textures or handles.
        if (size != handles.size) {
            throw IllegalArgumentException("wrong texture count in ${this.javaClass.name}")
        }

        zip(handles).withIndex().forEach { (i, pair) ->
            val (texture, handle) = pair
            when(handle) {

                is TextureHandle.Texture -> {
                    // Texture i goes to unit GL_TEXTURE0 + i, so the third texture binds to
                    // GL_TEXTURE2.
                    handle.sampler.bindTexture(GLES20.GL_TEXTURE0 + i, texture)
                }
                is TextureHandle.MatrixTexture -> {
                    handle.sampler.bindTexture(GLES20.GL_TEXTURE0 + i, texture)
                    handle.matrix.setMatrix(texture.transformMatrix())
                }
                is TextureHandle.ClipTexture -> {
                    handle.sampler.bindTexture(GLES20.GL_TEXTURE0 + i, texture)
                    handle.matrix.setMatrix(texture.transformMatrix())
                    handle.clip.setVector4(texture.clipBounds())
                }
            }
        }

        // The array is read once so that setup and release run over the same Usables.
        val current = usables
        current.forEach {
            it.setup()
        }
        GLESUtils.checkGlError("vertices")

        // Four vertices in a strip form the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        current.forEach {
            it.release()
        }
    }

    override fun release() {
        GLES20.glDeleteProgram(program)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
    }


    fun String.matrix(matrixName: String): LazyTextureHandle.LazyTextureMat {
        return LazyTextureHandle.LazyTextureMat(this@AbstractGLProgram, this, matrixName)
    }

    abstract inner class MatrixUniform(name: String): Usable {

        /**
         * The lookup is deferred until the first setup call reads the value.
         */
        private val handle = uniform(name)
        abstract fun getMatrix(): FloatArray

        fun getHandle() = handle.value

        override fun setup() {
            val uniformHandle = getHandle()
            Log.e("DXM", "setMatrix4v = $uniformHandle")
            uniformHandle.setMatrix(getMatrix())
        }

        override fun release() {

        }
    }

    fun lazyTexture(name: String): Lazy<TextureHandle.Texture> {
        return lazy {TextureHandle.Texture(ProgramHandle(program, vertexShader, fragmentShader).uniform(name))}
    }

    /**
     * The array is read as program, vertex shader, fragment shader; fewer than three elements
     * throws.
     */
    constructor(handles: IntArray) : this(handles[0], handles[1], handles[2])
}
