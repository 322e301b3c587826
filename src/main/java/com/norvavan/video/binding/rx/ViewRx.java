/*
 * Turns Android View state and geometry into RxJava functions, observers and observables.
 * observeLayout wraps KeyboardVisibilityOnSubscribe and drops repeated values. The width helpers
 * convert between pixel offsets and fractions of the view's current width, and scrollXTo moves
 * only the horizontal scroll. visibleAfterDelay returns a subject whose boolean inputs drive
 * ViewFader.
 */
package com.norvavan.video.binding.rx;

import android.view.View;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ViewRx {
    /**
     * getWidth() is read on each call, not at construction, so results follow later layout
     * changes. For example, 0.25 on a 600 px view gives Math.round(150.0) = 150.
     */
    private static class WidthScale implements Func1<Double, Integer> {
        private final View view;

        private WidthScale(View view) {
            this.view = view;
        }

        @Override
        public Integer call(Double aDouble) {
            return (int)Math.round(view.getWidth() * aDouble);
        }
    }

    private static class WidthRatio implements Func1<Number, Double> {
        private final View view;

        private WidthRatio(View view) {
            this.view = view;
        }

        @Override
        public Double call(Number width) {
            // This is double division: 150 on a 600 px view gives 0.25. A view of width 0 gives
            // Infinity, or NaN for an input of 0.
            return width.doubleValue() / view.getWidth();
        }
    }

    private static class ScrollXAction implements Action1<Integer> {
        private final View view;

        private ScrollXAction(View view) {
            this.view = view;
        }

        @Override
        public void call(Integer scrollX) {
            // The current vertical scroll is kept, so only x changes.
            view.scrollTo(scrollX, view.getScrollY());
        }
    }

    public static Observable<Boolean> observeLayout(final View view) {
        // distinctUntilChanged passes a value only when it differs from the one before it.
        return Observable.create(new KeyboardVisibilityOnSubscribe(view)).distinctUntilChanged();
    }

    public static Func1<Number, Double> widthRatio(final View view) {
        return new WidthRatio(view);
    }

    public static Func1<Double, Integer> fractionToWidth(final View view) {
        return new WidthScale(view);
    }

    public static Action1<Integer> scrollXTo(final View view) {
        return new ScrollXAction(view);
    }

    public static Observer<Boolean> visibleAfterDefault(final View item) {
        return visibleAfterDelay(item, 300L);
    }

    public static Observer<Boolean> visibleAfterDelay(final View item, final long delayMilliseconds) {
        final PublishSubject<Boolean> result = PublishSubject.create();
        // switchMap drops the inner stream of the previous value when a new one arrives, so only
        // the latest boolean's delayed change takes effect. The subject is subscribed here, so
        // callers only push values into it.
        result.switchMap(new ViewFader(item, delayMilliseconds)).subscribe();
        return result;
    }
}
