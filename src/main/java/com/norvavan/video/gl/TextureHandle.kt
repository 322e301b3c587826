package com.norvavan.video.gl

/**
 * The uniforms a program binds one input texture to: its sampler, and where the program reads
 * them, its transform matrix and clip box.
 */
sealed class TextureHandle {

    class Texture(val sampler: Uniform) : TextureHandle()

    open class MatrixTexture(val sampler: Uniform, val matrix: Uniform) : TextureHandle()

    open class ClipTexture(val sampler: Uniform, val matrix: Uniform, val clip: Uniform) : TextureHandle()

    class TextureMat(sampler: Uniform, matrix: Uniform) : MatrixTexture(sampler, matrix)

    class TextureMatCrop(sampler: Uniform, matrix: Uniform, clip: Uniform) : ClipTexture(sampler, matrix, clip)
}
