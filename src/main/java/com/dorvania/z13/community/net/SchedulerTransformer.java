package com.dorvania.z13.community.net;

import rx.d_2;
import rx.schedulers.Schedulers;

public class SchedulerTransformer {

    public static <T> d_2.c<T, T> ioMainTransformer() {
        return new d_2.c<T, T>() {
            @Override
            public d_2<T> call(d_2<T> tObservable) {
                return tObservable.a(rx.android.b.a_2.a())
                        .b(Schedulers.io())
                        .c(Schedulers.io());
            }
        };
    }
}
