/*
 * Tracks whether a fling is running: onFlingStart sets the flag, onFlingStop clears it, and
 * lockedState exposes it as a supplier for combining with other touch state.
 */
package com.priberex.videoeditorui.touch;

import com.priberex.videoeditorui.widgets.InterceptingHSV;

import rx.functions.Func0;

/**
 * 滚动锁
 */
public class ScrollLock implements InterceptingHSV.FlingListener {

    private boolean locked = false;

    @Override
    public void onFlingStart() {
        locked = true;
    }

    @Override
    public void onFlingStop() {
        locked = false;
    }

    public final Func0<Boolean> lockedState = new Func0<Boolean>() {
        @Override
        public Boolean call() {
            return locked;
        }
    };
}
