/*
 * Consumer that attaches each received surface holder to the camera as its preview display and
 * then starts the preview, in that order.
 */
package com.yi.libcamera

import android.hardware.Camera
import android.view.SurfaceHolder
import io.reactivex.functions.Consumer

class PreviewDisplaySetter(private val camera: Camera) : Consumer<SurfaceHolder> {
    override fun accept(t: SurfaceHolder) {
        camera.setPreviewDisplay(t)
        camera.startPreview()
    }
}
