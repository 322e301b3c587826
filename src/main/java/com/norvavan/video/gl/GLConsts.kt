package com.norvavan.video.gl

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object GLConsts {

    /**
     * The full-screen quad as a triangle strip, interleaved x, y, z, u, v per vertex, as
     * VertexAttribute reads it.
     */
    private val standardTriangleVertices = floatArrayOf(
        -1f, -1f, 0f, 0f, 0f,
        1f, -1f, 0f, 1f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, 1f, 0f, 1f, 1f
    )

    @JvmStatic
    fun createStandardTriangleVertexBuffer(): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(standardTriangleVertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(standardTriangleVertices).position(0)
        return buffer
    }
}
