/*
 * Picks camera sizes for a requested aspect ratio through CameraConfig extension functions. It
 * writes the chosen preview and picture sizes into the given parameters and returns the video and
 * picture sizes. The parameters are only changed, never applied to a camera here.
 */
package com.yi.libcamera

import android.hardware.Camera
import android.util.Log

class PreviewSizeSelector(private val cameraConfig: CameraConfig) : (Camera.Parameters, Float) -> Pair<Camera.Size, Camera.Size> {
    override fun invoke(parameters: Camera.Parameters, ratio: Float): Pair<Camera.Size, Camera.Size> {
        // A SamsungS3 result uses samsungS3PreviewSize rather than a size carried by the result.
        when (val previewSize = with(cameraConfig) { parameters.previewSize(ratio) }) {
            is PreviewSize.SamsungS3 -> parameters.setPreviewSize(samsungS3PreviewSize.width, samsungS3PreviewSize.height)
            is PreviewSize.Size -> parameters.setPreviewSize(previewSize.size.width, previewSize.size.height)
        }
        // Falls back to preview sizes when no video size list is reported, passing Height720Filter
        // into selection.
        val videoSize = with(cameraConfig) { (parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes).size(ratio, Height720Filter) }
        Log.e("DXM", "videoSize ${videoSize.width} x ${videoSize.height} $videoSize")
        val pictureSize = with(cameraConfig) { parameters.supportedPictureSizes.size(ratio) }
        parameters.setPictureSize(pictureSize.width, pictureSize.height)
        // The pair holds the video size first and the picture size second.
        return videoSize to pictureSize
    }
}
