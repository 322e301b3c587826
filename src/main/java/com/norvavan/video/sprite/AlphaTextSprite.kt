package com.norvavan.video.sprite

import com.norvavan.video.anim.VETextAnimator
import com.norvavan.video.gl.VEGLContext
import com.norvavan.video.gl.VEGLTexture
import com.norvavan.video.gl.VEGLTextureImpl
import com.norvavan.video.util.Size

internal class AlphaTextSprite(textAnimator: VETextAnimator, portSize: Size, key: String) :
    VETextSprite(textAnimator, portSize, key) {
    override fun onCreateTextures(time: Double, context: VEGLContext?): List<VEGLTexture>? {
        // Rewraps each text texture with the same name, type, matrix and clip bounds, but a fixed
        // 0.6 final argument, like the watermark texture.
        return super.onCreateTextures(time, context)?.map {
            VEGLTextureImpl(
                it.textureName(), it.textureType(), it.transformMatrix(), it.clipBounds(), 0.6f
            )
        }
    }
}
