package com.norvavan.video.gl

import java.nio.FloatBuffer

sealed class VertexPair(
    private val program: VEAbsGLProgram, private val name: String
) : Usable {

    abstract fun value(): FloatBuffer

    /**
     * Looked up lazily, on first setup rather than at construction.
     */
    protected val handle: VEGLAttribute by lazyAttribute(program, name)

    override fun setup() {
        // value() runs on every setup; the buffer is bound before the attribute is enabled.
        handle.use(value())
        handle.enable()
    }

    abstract fun VEGLAttribute.use(value: FloatBuffer)

    override fun release() {
        handle.disable()
    }

    abstract class Position(program: VEAbsGLProgram, name: String) :
        VertexPair(program, name) {

        override fun VEGLAttribute.use(value: FloatBuffer) {
            setVertexBuffer(value)
        }

    }

    abstract class UV(
        program: VEAbsGLProgram, name: String
    ) : VertexPair(program, name) {

        override fun VEGLAttribute.use(value: FloatBuffer) {
            setTextureBuffer(value)
        }

    }

}
