package com.yi.libcamera

/**
 * How the phone is held, from the orientation sensor's degrees (0 upright, growing clockwise).
 */
enum class Rotation {
    Portrait, Landscape, PortraitReversed, LandscapeReversed;

    /**
     * The angle the on-screen controls turn by to stay upright: the opposite of the phone's turn.
     */
    fun toOrientation(): Int = when (this) {
        Portrait -> 0
        Landscape -> -90
        PortraitReversed -> 180
        LandscapeReversed -> 90
    }
}

/**
 * Sensor degrees to the nearest quarter turn: 315..44 Portrait, 45..134 Landscape, 135..224
 * PortraitReversed, 225..314 LandscapeReversed.
 */
fun Int.toRotation(): Rotation = Rotation.values()[((this % 360 + 360 + 45) % 360) / 90]
