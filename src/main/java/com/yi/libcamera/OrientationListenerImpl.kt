/*
 * Streams the orientation sensor's readings in degrees as an Observable that never completes. Each
 * subscriber gets its own listener, which is enabled when it subscribes.
 */
package com.yi.libcamera

import android.content.Context
import android.view.OrientationEventListener
import io.reactivex.Observable

/** The orientation sensor's degrees while subscribed; unknown readings (flat phone) are skipped. */
class OrientationListenerImpl : OrientationListener {
    override fun orientation(context: Context): Observable<Int> = Observable.create { emitter ->
        val listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    emitter.onNext(orientation)
                }
            }
        }
        // Disposing the subscription disables that listener, so the sensor keeps reporting only
        // while someone is subscribed.
        emitter.setCancellable { listener.disable() }
        listener.enable()
    }
}
