package com.dorvania.z13.community.widget;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;


/**
 * Floats randomly chosen drawables upward along random cubic Bezier paths while fading them out.
 */
public class BubbleView extends RelativeLayout {

    private List<Drawable> drawables = new ArrayList<Drawable>(); //图片
    private int duration = 2500; //时长，单位为毫秒
    private int bottomMargin = 10;
    private int horizontalOffset = 25; //偏移量，单位为像素
    private float endScale = 1f; //结束时缩放比
    private float startScale = 1f; //开始时缩放比
    private int intervalMs = 200;
    private Handler handler;
    private Runnable removeRunnable;
    private Subscription bubbleSubscription;

    public BubbleView(Context context) {
        super(context);
        handler = new Handler();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
    }

    private ValueAnimator animator;

    /**
     * Each path starts at the bottom centre and ends at the top edge (y 0) at a random x. E lies
     * in the middle 80% of the width and the lower half of the height; G lies anywhere across and
     * between 0 and height - ey down. Example: width 400, height 600 give a start of (200, 600),
     * ex in [40, 360] and ey in (300, 600].
     */
    private ValueAnimator createBezierAnimator(final ImageView imageView, int width, int height) {
        float cx = width/2;
        float cy = height;
        float ex = (float) (width * 0.1 + width * 0.8 * Math.random());
        float ey = (float) (height - height * 0.5 * Math.random());
        float gx = (float) (width * Math.random());
        float gy = (float) ((height - ey) * Math.random());
        float jx = (float) (width * Math.random());
        float jy = 0;
        float[] start = new float[]{cx, cy};
        float[] pointE = new float[]{ex, ey};
        float[] pointG = new float[]{gx, gy};
        float[] end = new float[]{jx,jy};

        // The field keeps only the latest bubble's animator, so release detaches listeners from
        // that one alone.
        animator = ValueAnimator.ofObject(new BezierEvaluator(pointE, pointG), start, end);
        animator.setDuration(duration);
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] position = (float[]) animation.getAnimatedValue();
                // The view is added without layout rules, so it sits at the layout's top-left
                // corner and the translations act as layout coordinates.
                imageView.setTranslationX(position[0]);
                imageView.setTranslationY(position[1]);
            }
        };
        animatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal is posted so that it runs after the end callback has returned, not
                // inside it.
                removeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(null);
                        removeView(imageView);
                    }
                };
                handler.post(removeRunnable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        };

        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        return animator;
    }

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;

    /**
     * The area shrinks by the dp bottom margin and 60 px of width, and then either the width moves
     * by ±25 or the height by -25. Example: width 500 becomes 440, then 415 or 465.
     */
    private void spawnBubble(int width, int height) {

        height -= DensityUtil.dpToPx(getContext(), bottomMargin);
        width -= 60;

        int random = new Random().nextInt(3);
        switch (random) {
            case 0:
                width = width - horizontalOffset;
                break;
            case 1:
                width = width + horizontalOffset;
                break;
            case 2:
                height = height - horizontalOffset;
                break;
        }

        // After release the list is null and no bubble is added. An empty list fails at get(0), so
        // it must hold at least one drawable.
        if (drawables != null) {
            int index = (int) ((drawables.size()) * Math.random());
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawables.get(index));
            addView(imageView);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView,"alpha",1f,0f);
            alphaAnimator.setDuration(duration);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView,"scaleX",startScale,endScale);
            scaleX.setDuration(duration);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView,"scaleY",startScale,endScale);
            scaleY.setDuration(duration);
            ValueAnimator bezier = createBezierAnimator(imageView, width, height);

            AnimatorSet mAnimatorSet = new AnimatorSet();
            // All four animators share the same duration, so fade, scale and path end together.
            mAnimatorSet.play(bezier).with(alphaAnimator).with(scaleX).with(scaleY);
            mAnimatorSet.start();
        }

    }

    /**
     * Cubic Bezier with start P0, control points E and G and end P3: (1-t)^3 P0 + 3(1-t)^2 t E +
     * 3(1-t) t^2 G + t^3 P3. At t = 0 it gives the start point and at t = 1 the end point.
     */
    public class BezierEvaluator implements TypeEvaluator<float[]> {

        private float[] pointE = new float[2];
        private float[] pointG = new float[2];

        public BezierEvaluator(float[] pointE, float[] pointG) {
            this.pointE = pointE;
            this.pointG = pointG;
        }

        @Override
        public float[] evaluate(float t, float[] startPoint, float[] endPoint) {
            return interpolate(t, startPoint, endPoint);
        }

        public float[] interpolate(float t, float[] from, float[] to) {
            float one_t = 1 - t;
            float one_t2 = one_t * one_t;
            float one_t3 = one_t2 * one_t;
            float t2 = t * t;
            float t3 = t2 * t;

            float x = from[0] * one_t3 +
                    3 * pointE[0] * t * (one_t2) +
                    3 * pointG[0] * one_t * t2 +
                    to[0] * t3;
            float y = from[1] * one_t3 +
                    3 * pointE[1] * t * (one_t2) +
                    3 * pointG[1] * one_t * t2 +
                    to[1] * t3;
            return new float[]{x, y};
        }
    }

    /**
     * Loads eleven fixed drawables and returns this for chaining.
     */
    public BubbleView loadDefaultDrawables() {
        List<Drawable> list = new ArrayList<Drawable>();
        list.add(getResources().getDrawable(R.drawable.live_ic_love1));
        list.add(getResources().getDrawable(R.drawable.live_ic_glasses));
        list.add(getResources().getDrawable(R.drawable.live_ic_love2));
        list.add(getResources().getDrawable(R.drawable.live_ic_good));
        list.add(getResources().getDrawable(R.drawable.live_ic_love3));
        list.add(getResources().getDrawable(R.drawable.live_ic_kele));
        list.add(getResources().getDrawable(R.drawable.live_ic_love4));
        list.add(getResources().getDrawable(R.drawable.live_ic_donuts));
        list.add(getResources().getDrawable(R.drawable.live_ic_love5));
        list.add(getResources().getDrawable(R.drawable.live_ic_sandwich));
        list.add(getResources().getDrawable(R.drawable.live_ic_love6));
        setDrawables(list);
        return this;
    }

    public BubbleView setDrawables(List<Drawable> list) {
        drawables = list;
        return this;
    }

    public void showBubble(int width, int height) {
        spawnBubble(width, height);
        Log.e("rankwidth",width + ".");
    }

    public void showBubbleDelayed(final int width, final int height, int delay) {
        bubbleSubscription = Observable.interval(intervalMs, TimeUnit.MILLISECONDS)
                .take(delay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    public void handleTick(Long tick) {
                        spawnBubble(width, height);
                    }

                    @Override
                    public void call(Object o) {
                        handleTick((Long) o);
                    }
                });
    }

    /**
     * Clears the drawables, which makes later spawnBubble calls add nothing, and drops any pending
     * removal.
     */
    public void release() {
        if (bubbleSubscription != null) {
            bubbleSubscription.unsubscribe();
            bubbleSubscription = null;
        }
        if(animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeListener(animatorListener);
            animator.removeAllListeners();
            animator = null;
        }
        if(drawables != null) {
            drawables.clear();
            drawables = null;
        }
        if (handler != null && removeRunnable != null) {
            handler.removeCallbacks(removeRunnable);
        }
    }
}
