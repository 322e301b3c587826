/*
 * Draws a bitmap resource, R.drawable.watermark by default, as one blended GlTexture over an
 * infinite time range. The sprite acts as its own bitmap loader, so the texture store calls back
 * into load to decode the resource when it needs the texture.
 */
package com.norvavan.video.sprite

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.norvavan.video.R
import com.norvavan.video.gl.VEGLBlender
import com.norvavan.video.gl.GlResources
import com.norvavan.video.gl.Texture
import com.norvavan.video.gl.GlTexture
import com.norvavan.video.gl.TextureInfo
import com.norvavan.video.util.GLESUtils
import com.norvavan.video.util.Size
import com.norvavan.video.util.VETimeRange

internal class WatermarkSprite constructor(
    private val resources: Resources,
    private var resId: Int = R.drawable.watermark,
    portSize: Size
) : BlendedSprite(portSize, VEGLBlender.Normal, resId.toString())
    , VETextureStorage.BitmapLoaderType<Int> {

    init {
        timeRange = VETimeRange.INFINITE
    }

    private fun loadBitmap(key: Any, resId: Int): Bitmap? {
        return BitmapFactory.decodeResource(resources, resId)
    }

    /**
     * The resource id is used unchanged as the storage key.
     */
    private fun createKey(id: Int): Int {
        return id
    }

    /**
     * Uses the sprite's current matrix and the unit rect as clip bounds. It passes 0.6f as the
     * last argument, matching AlphaTextSprite.
     */
    private fun wrapTexture(textureInfo: TextureInfo): GlTexture {
        return GlTexture(
            textureInfo.textureId, GLES20.GL_TEXTURE_2D, matrix,
            GLESUtils.unitRect(), 0.6f
        )
    }

    override fun getItems(): MutableCollection<*> {
        return resId.keys
    }

    override fun key(id: Int): Any {
        return createKey(id)
    }

    /**
     * Ignores key and decodes resId. BitmapFactory returns null when the resource can't be
     * decoded.
     */
    override fun load(key: Any, resId: Int): Bitmap? {
        return loadBitmap(key, resId)
    }

    /**
     * Gets or loads the texture for resId with this sprite as loader. It returns a one-element
     * list wrapping that texture.
     */
    override fun buildVertices(time: Double, glcontext: GlResources): MutableList<Texture> {
        return (
            glcontext.textures.getOrLoad(resId, this) ?: Illegal("create texture failed")
        ).let {
            mutableListOf<Texture>(wrapTexture(it))
        }
    }

    override fun getTextureSize(): Size? {
        return texSize
    }
}
