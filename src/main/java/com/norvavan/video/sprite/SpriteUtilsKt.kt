/*
 * Helpers for throwing, wrapping a value in a one-element set, and rounded scaling.
 */
package com.norvavan.video.sprite

import com.norvavan.video.util.Size
import java.util.Collections

fun Illegal(msg: String): Nothing = throw RuntimeException(msg)

internal val <T> T.keys get() = Collections.singleton(this)

/**
 * Rounds to nearest, so scaleBy(3, 0.5f) turns 1.5 into 2.
 */
internal fun scaleBy(value: Number, ratio: Float): Int = Math.round(value.toFloat() * ratio)

internal val texSize = Size(34, 34)
