/*
 * Builds an overlay from a watermark image sprite and, when a stored user record has a name, a
 * text sprite showing that name. Both sprites are created on the first collectLayers call, scaled
 * by ratio and offset by pSize padding. collectLayers gathers both sprites' layers for one time
 * into a single list.
 */
package com.norvavan.video.sprite

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.norvavan.video.anim.VEAnimationSet
import com.norvavan.video.anim.VEAnimatableFont
import com.norvavan.video.anim.VEAnimationPosition
import com.norvavan.video.anim.VETextAnimator
import com.norvavan.video.anim.VEValueCreator
import com.norvavan.video.gl.GlResources
import com.norvavan.video.gl.Layer
import com.norvavan.video.util.Size
import com.norvavan.video.util.VETimeRange
import com.dorvania.z13.community.model.UserInfoModel
import io.realm.Realm

internal class WatermarkOverlay(val context: Context, val portSize: Size) {

    /**
     * Divides 18 by 18 by the first ratioTo value against 1080x1920. For example, a value of 0.5
     * gives 36 by 36, and toInt truncates fractions.
     */
    private val pSize = Size(18, 18).let {
        val ratio = portSize.ratioTo(Size(1080, 1920))[0]
        Size(
            (it.width() / ratio).toInt(), (it.height() / ratio).toInt()
        )
    }

    /**
     * Lazy, so ratio, declared below, is already set when this block runs.
     */
    private val wmSprite by lazy {
        WatermarkSprite(resources = context.resources, portSize = portSize).apply {
            // Each offset is half the gap between sourceSize height and the scaled texture, less
            // padding, divided by sourceSize.height(). The y offset is negated.
            translate(
                (((sourceSize.height() - scaleBy(texSize.width(), 1 / ratio)) / 2 - pSize.width()).toFloat() / sourceSize.height().toFloat()),
                -((sourceSize.height() - scaleBy(texSize.height(), 1 / ratio)) / 2 - pSize.height()).toFloat() / sourceSize.height().toFloat()
            )

            Log.e("Watermark","---ratio: = $ratio")

            scale(ratio)
        }
    }
    val ratio =  1 / texSize.minScaleTo(portSize.scale(0.031481482f))

    private val nameSprite by lazy {
        // use closes the Realm after the query. With no record or a null name, nameSprite is null
        // and only watermark layers are collected.
        Realm.getDefaultInstance().use {
            it.where(UserInfoModel::class.java).findFirst()?.name?.let { name ->
                val animation = VEAnimationSet(
                    VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.center(), -1.0,
                    null, null, null, null
                )
                val font = VEAnimatableFont.builder().setMetrics(
                    null
                ).setFontName("").setSize(28f).setColor(Color.WHITE).build()
                VETextAnimator(context, name, animation, font).let {
                    AlphaTextSprite(it, portSize, font.fontName() + System.currentTimeMillis()).apply {
                        timeRange = VETimeRange.INFINITE
                        // The x offset also subtracts the scaled watermark width and 1.6 paddings,
                        // placing the text relative to the watermark.
                        translate(
                            ((sourceSize.height() - scaleBy(it.bounds.width(), 1 / ratio)) / 2 - (scaleBy(texSize.width(), 1 / ratio) + pSize.width() * 1.6f)) / sourceSize.height(),
                            -((sourceSize.height() - scaleBy(it.bounds.height(), 1 / ratio)) / 2 - (scaleBy(texSize.height() - it.bounds.height(), 1 / ratio) / 2 + pSize.height())).toFloat() / sourceSize.height().toFloat()
                        )
                        scale(ratio)
                    }
                }
            }
        }
    }

    /**
     * Adds watermark layers before name layers and skips null results, so the list may be empty.
     */
    fun collectLayers(time: Double, context: GlResources): ArrayList<Layer> {
        val layers = arrayListOf<Layer>()
        wmSprite.createLayers(time, context)?.let {
            layers.addAll(it)
        }
        nameSprite?.createLayers(time, context)?.let {
            layers.addAll(it)
        }
        return layers
    }
}
