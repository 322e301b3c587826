/*
 * Decides at each touch-down whether a gesture belongs to this handler. If it does, the events are
 * fed to a GestureDetector and horizontal scroll distances are published. If not, the events are
 * left alone. Either way, the up or cancel event of a touch with no other events in between is
 * published on touchEvents. touchInterceptor makes the decision, and interceptState records it for
 * the current touch and drives scrollDistance through a switchMap. touching tracks whether a
 * finger is down and is exposed through isTouching and touchingProvider.
 */
package com.priberex.videoeditorui.touch;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norvavan.video.func.ObservableValue;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class TouchGestureHandler extends GestureDetector.SimpleOnGestureListener implements View
        .OnTouchListener
{
    private boolean touching = false;

    /**
     * Starts false. It is set at every down and cleared at every up or cancel.
     */
    private final ObservableValue<Boolean> interceptState = ObservableValue.of(false);
    private final PublishSubject<ScrollEvent> scrollEvents = PublishSubject.create();
    private final PublishSubject<MotionEvent> touchEvents = PublishSubject.create();

    private final GestureDetectorCompat gestureDetector;

    public final Observable<Float> scrollDistance;
    /**
     * When null, no touch is ever intercepted.
     */
    public Func1<MotionEvent, Boolean> touchInterceptor;
    public final Func0<Boolean> touchingProvider = new Func0<Boolean>() {
        @Override
        public Boolean call() {
            return isTouching();
        }
    };

    public TouchGestureHandler(Context context) {
        // Rebuilt each time the interception state changes. While it is true, the value comes from
        // scroll events through negatedDistanceX; while it is false, from Observable.empty().
        scrollDistance = interceptState.asObservable().switchMap(new Func1<Boolean, Observable<? extends Float>>() {
            @Override
            public Observable<? extends Float> call(Boolean intercepted) {
                return intercepted ?
                        scrollEvents.map(ScrollEvent.negatedDistanceX) :
                        Observable.<Float>empty();
            }
        });

        // This handler is also the detector's listener, so detector callbacks arrive at onScroll
        // and the other overrides.
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    Observable<MotionEvent> getTouchEvents() {
        return touchEvents;
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent,
                            MotionEvent moveEvent,
                            float distanceX,
                            float distanceY) {
        // Only reaches subscribers while interceptState is true, because scrollDistance switches
        // to this stream only then.
        scrollEvents.onNext(new ScrollEvent(downEvent, moveEvent, distanceX, distanceY));
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    // Set once an event other than down, up or cancel arrives during the current touch.
    private boolean intercepted = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;

        // ACTION_MASK strips the pointer index. A second finger's pointer-down or pointer-up
        // therefore lands in the default case, not in down or up.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touching = true;

                // The decision is made once per touch, at the down. consumed returns it now, and
                // the default case returns it for every later event through interceptState.
                boolean intercept = (touchInterceptor == null)
                        ? false
                        : touchInterceptor.call(motionEvent);

                consumed = intercept;
                interceptState.set(intercept);

                intercepted = false; // Reset for new touch;

                // The detector sees the down only when intercepting, so non-intercepted gestures
                // never start a gesture in it.
                if (intercept) {
                    gestureDetector.onTouchEvent(motionEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;

                // Clearing the state first switches scrollDistance back to empty before the
                // detector handles the up.
                interceptState.set(false); // Disable interception on up event.
                gestureDetector.onTouchEvent(motionEvent);

                // For example, down then up publishes the up, while down, move, up publishes
                // nothing, because the move set intercepted.
                if (!intercepted) {
                    touchEvents.onNext(motionEvent);
                }
                break;
            default:
                // Any event besides down, up or cancel, including a second finger, marks the touch
                // as more than a plain tap.
                intercepted = true;

                consumed = interceptState.getValue();
                if (consumed) {
                    gestureDetector.onTouchEvent(motionEvent);
                }
        }

        return consumed;
    }

    /**
     * Carries the detector's onScroll arguments. Only distanceX is read, through negatedDistanceX.
     */
    public static class ScrollEvent {
        final MotionEvent downEvent;
        final MotionEvent moveEvent;
        final float distanceX;
        final float distanceY;

        public static final Func1<ScrollEvent, Float> negatedDistanceX =
                new Func1<ScrollEvent, Float>() {
                    @Override
                    public Float call(ScrollEvent scrollEvent) {
                        // GestureDetector gives distanceX as previous x minus current x, so
                        // negating it yields movement in the finger's direction. For example, a
                        // finger moving from x=100 to x=130 gives distanceX -30, which is emitted
                        // as 30.
                        return -scrollEvent.distanceX;
                    }
                };

        ScrollEvent(MotionEvent downEvent,
                    MotionEvent moveEvent,
                    float distanceX,
                    float distanceY) {
            this.downEvent = downEvent;
            this.moveEvent = moveEvent;
            this.distanceX = distanceX;
            this.distanceY = distanceY;
        }
    }
}
