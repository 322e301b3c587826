/*
 * Turns raw touches on one view into observable gesture values: down and tap points, scroll
 * position with distance, pinch scale, rotation and touch end. A single touch listener hands every
 * event to a GestureDetector, a RotationGestureDetector and a ScaleGestureDetector, each of which
 * writes into its own ObservableValue. The listener replaces any touch listener the view already
 * had and consumes every event.
 */
package com.priberex.videoeditorui.controllers;

import android.graphics.PointF;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.RotationGestureDetector;

public class TouchGestures {

    public final ObservableValue<Float> scaleFactor = ObservableValue.of(1f);

    public final ObservableValue<Float> rotation = ObservableValue.of(0f);

    public final ObservableValue<PointF> downPoint = ObservableValue.of(new PointF(0, 0));

    public final ObservableValue<PointF> tapPoint = ObservableValue.of(new PointF(0, 0));
    
    /**
     * Carries no data; each set(null) only signals that a touch sequence ended.
     */
    public final ObservableValue<Void> touchUp = ObservableValue.of(null);
    
    /**
     * First is the current touch point, second the distance scrolled since the previous scroll
     * event as GestureDetector reports it.
     */
    public final ObservableValue<Pair<PointF, PointF>> scrollDelta = ObservableValue.of(new Pair<>(new PointF(0, 0), new PointF(0, 0)));

    public final ObservableValue<Void> downEvent = ObservableValue.of(null);

    private final GestureDetector gestureDetector;

    private final View view;

    public TouchGestures(View view) {

        this.view = view;

        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Fired for every down, including multi-touch ones, before the pointer-count
                // check.
                downEvent.set(null);
                // Multi-touch downs are left to the scale and rotation detectors
                if (e.getPointerCount() > 1) {
                    return false;
                }
                downPoint.set(new PointF(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e.getPointerCount() > 1) {
                    return false;
                }
                tapPoint.set(new PointF(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll updates are reported whatever the pointer count.
                scrollDelta.set(new Pair<>(new PointF(e2.getX(), e2.getY()), new PointF(distanceX, distanceY)));
                return true;
            }
        });

        RotationGestureDetector rotationDetector = new RotationGestureDetector(new RotationGestureDetector.Listener() {

            @Override
            public boolean onRotate(float deltaAngle, float px, float py) {
                // Only the angle is passed on; the pivot px, py is not used.
                rotation.set(deltaAngle);
                return true;
            }

        });

        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                // ScaleGestureDetector reports the span ratio since the previous scale event, not
                // the total since the pinch began.
                scaleFactor.set(detector.getScaleFactor());
                return true;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this
                // gesture.
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All three detectors see every event, so one gesture can update several values at
                // once.
                gestureDetector.onTouchEvent(event);
                rotationDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
                // The mask removes the pointer index, so only the last finger lifting or a cancel
                // counts as touch up; lifting one of several fingers does not.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:{
                        touchUp.set(null);
                    }

                }
                // Always consuming the event keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

}
