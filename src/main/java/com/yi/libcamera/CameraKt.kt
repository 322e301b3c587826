/*
 * Small helpers for a camera screen that share no state: an Rx stream that formats elapsed time as
 * a label, a blinking view toggle, parameter edits written back in one step, focus mode choice and
 * a rotation-to-degrees lookup.
 */
package com.yi.libcamera

import android.hardware.Camera
import android.support.v4.view.ViewCompat
import android.view.View
import com.google.common.base.Optional
import com.yi.libcamera.Rotation.Landscape
import com.yi.libcamera.Rotation.LandscapeReversed
import com.yi.libcamera.Rotation.Portrait
import com.yi.libcamera.Rotation.PortraitReversed
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

internal val samsungS3PreviewSize = Size(640, 480)

/**
 * A timer value passes through only while the latest enabled flag is true; otherwise it becomes an
 * empty Optional before filterNotNull.
 */
internal fun displayText(timerObservable: Observable<Long>, timerEnableObservable: Observable<Boolean>): Observable<String> =
        Observable.combineLatest(timerObservable, timerEnableObservable,
                BiFunction<Long, Boolean, Optional<Long>> { time, enabled -> (if (enabled) time else null).optional })
                .filterNotNull()
                .map(Long::displayText)
                .observeOn(AndroidSchedulers.mainThread())

/**
 * Treats the receiver as milliseconds; the last field shows hundredths because the millisecond
 * part is divided by 10, giving MM:SS.hh.
 */
private val Long.displayText: String
    get() = arrayOf(
            (this / 60000L).normalize(60L), // minute
            (this / 1000L).normalize(60L), // second
            (this.normalize(1000L)) / 10 // millisecond
    ).let { "%02d:%02d.%02d".format(*it) }

internal var View.flash: Boolean
    get() = TODO()
    set(newValue) {
        // keeps toggling the alpha after each animation ends
        fun View.flashAlpha(on: Boolean) {
            ViewCompat.animate(this).alpha(if (on) 1f else 0f)
                    .setDuration(500)
                    .withEndAction { flashAlpha(!on) }
                    .start()
        }

        // True starts an endless loop of 500 ms fades in and out; false fades to transparent over
        // one second.
        if (newValue) {
            flashAlpha(true)
        } else {
            ViewCompat.animate(this).alpha(0f).setDuration(1000).start()
        }
    }

/**
 * Reads the parameters once, lets body edit that object, then assigns it back so all edits reach
 * the camera in a single write.
 */
inline fun Camera.setParameters(body: Camera.Parameters.() -> Unit) {
    with(parameters) {
        body()
        parameters = this
    }
}

/**
 * Takes the first requested mode the camera supports, in argument order, and sets it; returns null
 * and leaves focus unchanged when none match.
 */
inline fun Camera.Parameters.setBestFocusMode(vararg modes: String): String? =
        modes.firstOrNull { it in supportedFocusModes }
                ?.apply { focusMode = this }

internal fun Rotation.toMediaRotation(): Int =
        when (this) {
            Portrait -> 0
            Landscape -> 270
            PortraitReversed -> 180
            LandscapeReversed -> 90
        }
