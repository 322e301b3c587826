/*
 * Converts an integer to a Rotation through the toRotation extension.
 */
package com.yi.libcamera

object ToRotation : (Int) -> Rotation {
    override fun invoke(p1: Int) = p1.toRotation()
}
