/*
 * Provides the device orientation as an RxJava Observable of Int, and Impl builds a new
 * OrientationListenerImpl on every access.
 */
package com.yi.libcamera

import android.content.Context
import io.reactivex.Observable

interface OrientationListener {
    fun orientation(context: Context): Observable<Int>

    companion object {
        val Impl: OrientationListener
            get() = OrientationListenerImpl()
    }
}
