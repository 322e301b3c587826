/*
 * Each read of status adds a new callback to the holder and returns that callback's observable.
 */
package com.yi.libcamera

import android.view.SurfaceView
import io.reactivex.Observable

val SurfaceView.status: Observable<SurfaceViewStatus>
    get() {
        val callback = ObservableSurfaceHolderCallback()
        holder.addCallback(callback)
        return callback.getObservable()
    }
