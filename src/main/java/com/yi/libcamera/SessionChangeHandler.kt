/*
 * Reacts to a session change using only the new session. On the UI thread it animates the shoot
 * button and its foreground over 300 ms and sets the ring's flash for a video recording, or resets
 * them otherwise. A Preview session then subscribes to rotation updates that turn the switch
 * button. Any other session disposes that subscription.
 */
package com.yi.libcamera

import android.support.v4.view.ViewCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs

class SessionChangeHandler(private val activity: CameraActivity) : (CaptureSession, CaptureSession) -> Unit {
    override fun invoke(old: CaptureSession, new: CaptureSession) {
        activity.runOnUiThread {
            if (new is CaptureSession.VideoRecording) {
                // Makes the button as wide as the ring minus 2dp: a 200px ring, 2dp as 6px and a
                // 100px button give 1.94.
                val scale = (activity.ring.width.toFloat() - with(activity) { 2.dp }) / activity.shootButton.width.toFloat()
                ViewCompat.animate(activity.shootButton).scaleX(scale).scaleY(scale).setDuration(300).start()
                ViewCompat.animate(activity.shootButtonFG).scaleX(0.8f).scaleY(0.8f).setDuration(300).start()
            } else {
                ViewCompat.animate(activity.shootButton).scaleX(1f).scaleY(1f).setDuration(300).start()
                ViewCompat.animate(activity.shootButtonFG).scaleX(1f).scaleY(1f).setDuration(300).start()
            }
            activity.ring.flash = new is CaptureSession.VideoRecording
        }
        if (new is CaptureSession.Preview) {
            val switchButton = activity.switchButton
            // The subscription is kept on the activity so a later non-Preview session can dispose
            // it.
            activity.switchButtonDisposable = activity.rotation.observeOn(AndroidSchedulers.mainThread()).subscribe {
                val degree = it.toOrientation()
                // Same angle offset by a full turn: 90 gives -270, -90 gives 270, 0 gives 360.
                val degree2 = if (degree > 0) degree - 360 else degree + 360
                // Turn towards whichever equivalent angle is closer to the current rotation
                val rotation = if (abs(switchButton.rotation - degree) > abs(switchButton.rotation - degree2)) degree2 else degree
                // For example, a button at -80 with degree 270 gives degree2 -90, which is 10 away
                // rather than 350, so the button turns to -90.
                ViewCompat.animate(switchButton).rotation(rotation.toFloat()).setDuration(300).start()
            }
        } else {
            // Leaving Preview stops rotation updates from turning the switch button.
            activity.switchButtonDisposable.dispose()
        }
    }
}
