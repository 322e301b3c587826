package com.norvavan.video.gl

/**
 * A program input that is set up before a draw and released after it.
 */
interface Usable {
    fun setup()
    fun release()
}
