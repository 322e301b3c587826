/*
 * Binds a named vertex attribute of a GL program to a float buffer: setup passes the subclass's
 * buffer through use, then enables the attribute, and release disables it. Position and UV differ
 * only in which buffer setter they call.
 */
package com.norvavan.video.gl

import java.nio.FloatBuffer

sealed class VertexPair(
    private val program: AbstractGLProgram, private val name: String
) : Usable {

    abstract fun value(): FloatBuffer

    /**
     * Resolved on first access, so the attribute lookup happens at the first setup or release, not
     * at construction.
     */
    protected val handle: VertexAttribute by lazyAttribute(program, name)

    override fun setup() {
        handle.use(value())
        handle.enable()
    }

    abstract fun VertexAttribute.use(value: FloatBuffer)

    override fun release() {
        handle.disable()
    }

    abstract class Position(program: AbstractGLProgram, name: String) :
        VertexPair(program, name) {

        override fun VertexAttribute.use(value: FloatBuffer) {
            setVertexBuffer(value)
        }

    }

    abstract class UV(
        program: AbstractGLProgram, name: String
    ) : VertexPair(program, name) {

        override fun VertexAttribute.use(value: FloatBuffer) {
            setTextureBuffer(value)
        }

    }

}
