/*
 * Text sprite that rewraps every texture from TextSprite, keeping its name, type, matrix and clip
 * bounds but fixing the last GlTexture argument at 0.6f.
 */
package com.norvavan.video.sprite

import com.norvavan.video.anim.VETextAnimator
import com.norvavan.video.gl.GlResources
import com.norvavan.video.gl.Texture
import com.norvavan.video.gl.GlTexture
import com.norvavan.video.util.Size

internal class AlphaTextSprite(textAnimator: VETextAnimator, portSize: Size, key: String) :
    TextSprite(textAnimator, portSize, key) {
    override fun buildVertices(time: Double, context: GlResources?): List<Texture>? {
        // A null result from TextSprite stays null.
        return super.buildVertices(time, context)?.map {
            GlTexture(
                it.textureName(), it.textureType(), it.transformMatrix(), it.clipBounds(), 0.6f
            )
        }
    }
}
