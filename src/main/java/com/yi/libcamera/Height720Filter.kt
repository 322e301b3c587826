/*
 * Predicate that accepts a camera size only when its height is exactly 720.
 */
package com.yi.libcamera

import android.hardware.Camera

object Height720Filter : (Camera.Size) -> Boolean {
    override fun invoke(p1: Camera.Size) = p1.height == 720
}
