/*
 * Float comparisons within a tolerance, by absolute difference or by difference relative to the
 * receiver.
 */
package com.yi.libcamera

inline fun Float.equalsAbsolute(other: Float, error: Float = 0.001f): Boolean =
        Math.abs(this - other) <= error

inline fun Float.equalsRelative(other: Float, error: Float = 0.01f): Boolean =
        Math.abs(this - other) / this <= error
