/*
 * A preview size is either a size the camera reports or the separate SamsungS3 singleton case.
 */
package com.yi.libcamera

import android.hardware.Camera

sealed class PreviewSize {
    class Size(val size: Camera.Size) : PreviewSize()
    object SamsungS3 : PreviewSize()
}
