/*
 * Wires a sprite overlay's views to touch gestures and reactive state. After ButterKnife binds the
 * views, the TouchGestures events choose between two modes. A press inside the rotate button
 * starts a RotationTracker around the frame centre, and later scroll updates set rotation and
 * scale. Any other press records dragPoint, and later scroll deltas go to offset. Each non-null
 * matrix value is inverted and maps the unit square's corners into the frame view's points.
 * Font-button clicks toggle the text colour between black and white.
 */
package com.priberex.videoeditorui.widgets;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.util.Pair;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.func.Tuples;
import com.norvavan.video.util.Preconditions;
import com.priberex.videoeditorui.controllers.TouchGestures;
import com.priberex.videoeditorui.test.Argument2;
import com.priberex.videoeditorui.utils.RotationTracker;
import com.jakewharton.rxbinding.view.RxView;
import com.priberex.videoeditorui.R;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VESpriteHandle {

    /**
     * Two-value text colour. It cycles with next and converts to and from colour ints. The Func1
     * constants expose the same conversions for Rx chains.
     */
    public enum VETextColor {
        Black,
        White;

        public VETextColor next() {
            switch (this) {
                case Black:
                    return White;
                case White:
                    return Black;
                default:
                    return Black;
            }
        }

        public final int color() {
            switch (this) {
                case Black:
                    return Color.BLACK;
                case White:
                    return Color.WHITE;
                default:
                    return Color.WHITE;
            }
        }

        /**
         * Masking drops the alpha byte, so only RGB decides. 0xFF000000 masks to 0 and gives
         * Black. Any other RGB, including dark gray, gives White.
         */
        public static VETextColor parse(int color) {
            color = color & 0xffffff;
            switch (color) {
                case 0:
                    return Black;
                default:
                    return White;
            }
        }

        public static final Func1<VETextColor, VETextColor> next = new Func1<VETextColor, VETextColor>() {
            @Override
            public VETextColor call(VETextColor color) {
                return color.next();
            }
        };

        public static final Func1<VETextColor, Integer> color = new Func1<VETextColor, Integer>() {
            @Override
            public Integer call(VETextColor color) {
                return color.color();
            }
        };

        public static final Func1<Integer, VETextColor> parse = new Func1<Integer, VETextColor>() {
            @Override
            public VETextColor call(Integer integer) {
                return parse(integer);
            }
        };
    }

    /**
     * Gesture source built on the frame view. Its downPoint, scrollDelta and touchUp streams drive
     * the state below.
     */
    final TouchGestures controller;

    public VESpriteHandle(View view) {
        ButterKnife.bind(this, view);
        // Fails fast if binding left any of these null, before the code below dereferences them.
        Preconditions.requireAllNonNull(
                frameView, closeButton, rotateButton);

        controller = new TouchGestures(frameView);
        controller.scaleFactor.bindFrom(scale);
        controller.rotation.bindFrom(rotation);
        controller.downPoint.asObservable().subscribe(new Action1<PointF>() {
            // Reused across down events, so no Rect is allocated per touch.
            Rect bounds = new Rect();
            @Override
            public void call(PointF point) {

                // The visible rect is in the button's own coordinates. Offsetting it by the
                // button's X and Y moves it into its parent's space for the hit test. For example,
                // (0,0,48,48) with the button at (100,200) becomes (100,200,148,248).
                rotateButton.getLocalVisibleRect(bounds);
                bounds.offset((int)rotateButton.getX(), (int)rotateButton.getY());
                if (bounds.contains((int)point.x, (int)point.y)) {
                    PointF center = frameView.getCenterPoint();

                    // With no four-point frame there is no centre to rotate around, so the press
                    // falls through to a drag.
                    if (center != null) {
                        transformTracker.start(center, point);
                        // rotating stays true until touchUp, so every scroll update of this
                        // gesture goes to the tracker.
                        rotating = true;
                        return;
                    }
                }
                dragPoint.set(point);
            }
        });
        controller.scrollDelta.asObservable().subscribe(new Action1<Pair<PointF, PointF>>() {
            @Override
            public void call(Pair<PointF, PointF> pointPair) {
                PointF newPoint = pointPair.first;
                PointF delta = pointPair.second;
                if (rotating) {
                    Pair<Float, Float> transform = transformTracker.update(newPoint);
                    rotation.set(transform.first);
                    scale.set(transform.second);
                } else {
                    // In drag mode the delta half of the pair is published, not the absolute
                    // point.
                    offset.set(delta);
                }
            }
        });
        // reset
        controller.touchUp.asObservable().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                rotating = false;
            }
        });

        // The frame view positions these buttons but does not look them up itself, so it gets them
        // here.
        frameView.closeButton = closeButton;
        frameView.rotateButton = rotateButton;
        frameView.fontButton = fontButton;

        matrix.asObservable().subscribe(new Action1<float[]>() {
            @Override
            public void call(float[] matrix) {
                // null clears the frame, which hides all buttons on the next draw.
                if (matrix == null) {
                    frameView.pointsSubject.set(null);
                } else {
                    // invert the matrix in place, then map the unit square's corners through it.
                    Matrix.invertM(matrix, 0, matrix, 0);
                    // Unit-square corners in homogeneous form (w = 1), ordered bottom-left,
                    // bottom-right, top-right, top-left. After the frame view flips y, indexes 0,
                    // 1 and 2 anchor the close, font and rotate buttons.
                    float[] bl = new float[]{0, 0, 0, 1};
                    float[] br = {1, 0, 0, 1};
                    float[] tr = {1, 1, 0, 1};
                    float[] tl = {0, 1, 0, 1};

                    // multiplyMV's result must not overlap its input, so each vector is multiplied
                    // from a clone. Only x and y of each result are kept.
                    Matrix.multiplyMV(bl, 0, matrix, 0, bl.clone(), 0);
                    Matrix.multiplyMV(br, 0, matrix, 0, br.clone(), 0);
                    Matrix.multiplyMV(tr, 0, matrix, 0, tr.clone(), 0);
                    Matrix.multiplyMV(tl, 0, matrix, 0, tl.clone(), 0);

                    frameView.pointsSubject.set(Arrays.asList(
                            new PointF(bl[0], bl[1]),
                            new PointF(br[0], br[1]),
                            new PointF(tr[0], tr[1]),
                            new PointF(tl[0], tl[1])));
                }
            }
        });
        // fontVisible drives the font button's visibility. textColor drives its selected state,
        // which is true only for White. Both are applied on the main thread.
        fontVisible.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(RxView.visibility(fontButton));
        textColor.asObservable().map(Argument2.<VETextColor>getValue()).map(Functions.equalTo(VETextColor.White)).observeOn(AndroidSchedulers.mainThread()).subscribe(RxView.selected(fontButton));
        // Each click takes the latest colour, advances it with next, wraps it with Argument2.toOut
        // and writes it back to textColor. So Black becomes White and White becomes Black.
        RxView.clicks(fontButton).withLatestFrom(textColor.asObservable().map(Argument2.<VETextColor>getValue()), Tuples.<VETextColor>second()).map(VETextColor.next).map(Argument2.<VETextColor>toOut()).subscribe(textColor.asSetter());
    }


    /**
     * Filled by the generated binding during ButterKnife.bind. A missing ID makes binding throw.
     */
    @BindView(R.id.ve_rotate_sprite) public View rotateButton;
    @BindView(R.id.ve_remove_sprite) public View closeButton;
    @BindView(R.id.ve_font) public View fontButton;
    @BindView(R.id.ve_sprite_frame) public VESpriteFrameView frameView;

    final RotationTracker transformTracker = new RotationTracker();
    public final ObservableValue<Float> scale = ObservableValue.of(1f);
    public ObservableValue<Float> rotation = ObservableValue.of(0f);
    public final ObservableValue<PointF> dragPoint = ObservableValue.of((PointF)null);
    public final ObservableValue<PointF> offset = ObservableValue.of(new PointF(0, 0));
    public final ObservableValue<Argument2<VETextColor>> textColor = ObservableValue.of(Argument2.in(VETextColor.Black));
    public final ObservableValue<Boolean> fontVisible = ObservableValue.of(false);
    /**
     * Set by a down press on the rotate button and cleared on touchUp.
     */
    private boolean rotating = false;
    /**
     * A 4x4 matrix as a float[16] in android.opengl.Matrix layout. null hides the frame.
     */
    public final ObservableValue<float[]> matrix = ObservableValue.of((float[])null);
    /**
     * Both getters hand out the controller's values unchanged: downEvent as remove events and
     * tapPoint as drag events.
     */
    public ObservableValue<Void> getRemoveEvents() {
        return controller.downEvent;
    }
    public ObservableValue<PointF> getDragEvents() {
        return controller.tapPoint;
    }

}
