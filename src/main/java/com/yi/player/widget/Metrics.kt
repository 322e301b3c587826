package com.yi.player.widget

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/** The display metrics of the screen the context shows on. */
fun screenMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

/** Density-independent pixels to whole pixels, e.g. 20 dp at density 2 gives 40. */
fun dpToPx(dp: Int, metrics: DisplayMetrics): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
