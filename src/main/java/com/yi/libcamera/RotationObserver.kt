package com.yi.libcamera

import io.reactivex.subjects.a_2

/**
 * Forwards each received rotation to adapter via onNext, in arrival order.
 */
class RotationObserver(private val adapter: a_2<Rotation>) : (Rotation) -> Unit {
    override fun invoke(p1: Rotation) = adapter.onNext(p1)
}
