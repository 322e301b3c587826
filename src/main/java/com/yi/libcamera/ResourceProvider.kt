/*
 * Derives screen size and dp or sp to pixel conversions from the implementer's Resources,
 * re-reading the display metrics on every access.
 */
package com.yi.libcamera

import android.content.res.Resources
import android.util.DisplayMetrics

interface ResourceProvider {
    fun getResources(): Resources

    private val displayMetrics: DisplayMetrics
        get() = getResources().displayMetrics

    private val density: Float
        get() = displayMetrics.density

    private val scaledDensity: Float
        get() = displayMetrics.scaledDensity

    val screenWidth: Int
        get() = getResources().displayMetrics.widthPixels

    val screenHeight: Int
        get() = getResources().displayMetrics.heightPixels

    /**
     * The product is truncated by toInt, so 1.5.dp at density 1.5 gives 2.25 and then 2.
     */
    val Number.dp: Int
        get() = (toFloat() * displayMetrics.density).toInt()

    val Number.sp: Int
        get() = (toFloat() * displayMetrics.scaledDensity).toInt()
}
