/*
 * Models each device camera as a Back or Front facing tied to its camera index. The list is read
 * once from the platform, and `next` picks the facing to switch to.
 */
package com.yi.libcamera

import android.hardware.Camera

sealed class CameraFacing(open val id: Int) : Comparable<CameraFacing> {
    data class Back(override val id: Int) : CameraFacing(id)
    data class Front(override val id: Int) : CameraFacing(id)

    /**
     * Back sorts before Front; two facings on the same side compare equal whatever their ids.
     */
    override fun compareTo(other: CameraFacing) =
            when {
                this is Back && other is Front -> -1
                this is Front && other is Back -> 1
                else -> 0
            }

    /**
     * With one camera the current facing is kept; otherwise the first listed facing that differs
     * from this one is chosen, so two cameras alternate.
     */
    val next get() = (availables.takeIf(List<CameraFacing>::isSingle)?.let { this }
            ?: availables.cycle().first { it != this })

    companion object {
        val count by lazy { Camera.getNumberOfCameras() }

        val availables by lazy {
            // One CameraInfo is reused and refilled for each index.
            val info = Camera.CameraInfo()
            (0 until count).map {
                Camera.getCameraInfo(it, info)
                info.cameraFacing(it)
            }.toList()
        }
    }
}
