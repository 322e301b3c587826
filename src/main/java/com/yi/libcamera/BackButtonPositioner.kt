package com.yi.libcamera

import android.app.Activity
import android.support.v4.view.ViewCompat
import android.view.View

/**
 * Slides the review's back button from the centre to one third of the space left beside the two
 * buttons: width 1080, box 180 gives (1080 - 360) / 3 = 240.
 */
class BackButtonPositioner(private val view: View, private val width: Int, private val boxWidth: Int) : Runnable {
    override fun run() {
        ViewCompat.animate(view)
                .x((width - boxWidth * 2f) / 3f)
                .setDuration(200)
                .setStartDelay(300)
                .start()
    }
}

/** Closes the screen with no exit animation. */
fun Activity.finishImmediately() {
    finish()
    overridePendingTransition(0, 0)
}
