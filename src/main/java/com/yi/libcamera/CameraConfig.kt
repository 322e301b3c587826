/*
 * Opens a camera by id, lazily reads its info and facing, and picks preview sizes by aspect ratio.
 * getRatio measures a size relative to sensor orientation; size reduces candidate sizes to the one
 * closest to a target ratio, and previewSize applies it except for one device check that returns a
 * fixed size.
 */
package com.yi.libcamera

import android.hardware.Camera
import kotlin.math.abs

data class CameraConfig(val camera: Camera, val id: Int) {

    /**
     * Opens the camera at construction; Camera.open throws if it cannot be opened.
     */
    constructor(id: Int) : this(Camera.open(id), id)

    val info: Camera.CameraInfo by kotlin.lazy {
        Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
    }

    val facing: CameraFacing by kotlin.lazy {
        info.cameraFacing(id)
    }

    /**
     * A 640x480 size gives 0.75 at orientation 0 or 180, and 1.333 at 90 or 270.
     */
    private fun getRatio(size: Camera.Size): Float = when (info.orientation) {
        0, 180 -> size.height / size.width.toFloat()
        90, 270 -> size.width / size.height.toFloat()
        else -> throw IllegalArgumentException("Unknown CameraInfo.orientation ${info.orientation}")
    }

    fun Camera.Parameters.previewSize(ratio: Float): PreviewSize =
        when {
            isSamsungS3(Device) -> PreviewSize.SamsungS3
            else -> PreviewSize.Size(supportedPreviewSizes.size(ratio))
        }

    // Picks the size closest to the given ratio; among sizes matching it, the widest.
    fun List<Camera.Size>.size(
        ratio: Float,
        preferredFilter: ((Camera.Size) -> Boolean)? = null
    ): Camera.Size = when (preferredFilter) {
        // reduce throws on an empty list, so at least one size is required.
        null -> reduce { current, candidate ->
            getRatio(current).let { currentRatio ->
                getRatio(candidate).let { candidateRatio ->
                    when {
                        // Ratios within 0.001 of the target count as matches, and the wider size
                        // wins.
                        abs(currentRatio - ratio) <= .001f &&
                                abs(candidateRatio - ratio) <= .001f ->
                            if (current.width <= candidate.width) candidate else current
                        else -> when {
                            currentRatio.distance(ratio) > candidateRatio.distance(ratio) -> candidate
                            else -> current
                        }
                    }
                }
            }
        }
        else -> filter(preferredFilter).let {
            // An empty filter result falls back to the full list rather than failing.
            when (it.isNotEmpty()) {
                true -> it
                else -> this@size
            }
        }.size(ratio)
    }

}
