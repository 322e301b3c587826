/*
 * Wraps an observable value and mirrors every value it publishes into an ObservableField, so
 * data-binding layouts can bind to the same state. onClickSetter builds click actions that each
 * write one fixed value back through set, and the subscription then copies that value into the
 * field.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.ObservableField;
import android.support.annotation.Keep;
import android.view.View;

import com.norvavan.video.func.ObservableValue;

import rx.functions.Action1;

public class DBVariable<V> extends ObservableValue<V> {
    public final ObservableField<V> observable;

    public DBVariable(V value) {
        super(value);
        // The field starts with the initial value, so it is correct before anything is published.
        this.observable = new ObservableField<>(value);
        this.subscribe(new Action1<V>() {
            @Override
            public void call(V value) {
                DBVariable.this.observable.set(value);
            }
        });
    }

    /**
     * Because D extends T, a value of a subtype can create a variable typed by its supertype.
     */
    public static <T, D extends T> DBVariable<T> create(D value) {
        return new DBVariable<T>(value);
    }

    @SuppressWarnings("unused")
    @Keep
    public Action1<View> onClickSetter(final V value) {
        // Each call returns a new action. @Keep stops code shrinking from removing this method.
        return new Action1<View>() {
            public void onViewClick(View view) {
                DBVariable.this.set(value);
            }

            @Override
            public void call(View o) {
                onViewClick(o);
            }
        };
    }
}
