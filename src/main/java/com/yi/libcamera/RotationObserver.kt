/*
 * Forwards each rotation it receives to the wrapped subject through onNext.
 */
package com.yi.libcamera

import io.reactivex.subjects.Subject

class RotationObserver(private val adapter: Subject<Rotation>) : (Rotation) -> Unit {
    override fun invoke(p1: Rotation) = adapter.onNext(p1)
}
