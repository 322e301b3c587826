/*
 * Opens a new preview for the stored facing and stores it as the activity's session. Then, on the
 * UI thread, it removes the cover view from its parent if it has one.
 */
package com.yi.libcamera

import android.view.ViewGroup
import io.reactivex.functions.Consumer

class ResetSessionConsumer(private val activity: CameraActivity, private val facing: CameraFacing) : Consumer<Unit> {
    override fun accept(t: Unit) {
        activity.session.set(activity.openPreview(facing))
        activity.runOnUiThread { activity.surfaceViewCover.let { cover -> (cover.parent as? ViewGroup)?.removeView(cover) } }
    }
}
