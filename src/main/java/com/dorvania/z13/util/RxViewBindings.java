package com.dorvania.z13.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rx.Observable;

public class RxViewBindings {

    /**
     * Creates an observable which emits {@code view} each time it is clicked.
     * <p>
     * <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
     * to free this reference.
     */
    public static Observable<View> bindClick(final View view) {
        // Each subscription calls setOnClickListener, which replaces any listener set earlier on
        // this view, including one added by an earlier subscription.
        return Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(final rx.Subscriber<? super View> subscriber) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emits the bound view, so every item is the same object.
                        subscriber.onNext(view);
                    }
                });
            }
        }).share();
    }

    /**
     * Emits the whole current text after every edit, never only the changed range. Nothing is
     * emitted on subscribe, only after the first change.
     */
    public static Observable<String> textChanges(final EditText editText) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final rx.Subscriber<? super String> subscriber) {
                // Watchers are added, not replaced, and nothing here removes them, so each
                // subscription adds one more.
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        subscriber.onNext(editText.getText().toString());
                    }
                });
            }
        });
    }

    public static Observable<String> editorActions(final EditText editText) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final rx.Subscriber<? super String> subscriber) {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Actions that come without a KeyEvent emit nothing, but returning true
                        // still consumes them.
                        if (event != null && event.getAction() == 3) {
                            subscriber.onNext(editText.getText().toString());
                        }
                        return true;
                    }
                });
            }
        });
    }
}
