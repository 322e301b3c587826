package com.priberex.videoeditorui.videoClip.controller;

import rx.d_2;

/**
 * Enum singleton, so every caller shares one instance with no state.
 */
public enum SharedBehaviorTransformer implements d_2.c<Object, Object> {
    Instance;

    @Override
    public d_2<Object> call(d_2<Object> observable) {
        return observable.p().b(1).u();
    }
}
