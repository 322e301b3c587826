/*
 * Drags a view inside a FrameLayout by rewriting all four of its layout margins from raw touch
 * movement. On ACTION_DOWN it records the starting margins and touch point. On each ACTION_MOVE
 * that passes the touch slop, it shifts left and top by the finger's delta and right and bottom by
 * the negative delta. It then clamps each margin between a limit from ClipEditState and zero,
 * applies the margins to the view and copies them into a ClipRect. On ACTION_UP it hands that
 * ClipRect and the moved flag to the ClipTouchCallback, which must be set before the first touch
 * because every handled event calls it.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priberex.common.util.Logger;
import com.priberex.videoeditorui.videoClip.model.ClipEditState;
import com.priberex.videoeditorui.videoClip.model.ClipRect;

public class ClipTouchListener implements View.OnTouchListener {

    private static final String TAG = ClipTouchListener.class.getName();

    /**
     * Margins captured at ACTION_DOWN; every move is computed from these rather than from the
     * previous move, so deltas never accumulate.
     */
    private int startLeftMargin, startTopMargin, startRightMargin, startBottomMargin;
    /**
     * Raw screen coordinates, so the delta is unaffected by the view shifting under the finger.
     */
    private Point downPoint;
    private Point movePoint;
    private float incrementX, incrementY;
    private int moveLeft, moveTop, moveRight, moveBottom;
    /**
     * Reflects only the latest ACTION_MOVE: a move that falls back within the slop resets it to
     * false before ACTION_UP reads it.
     */
    private boolean moved = false;
    /**
     * Taken from the view on the first ACTION_DOWN and reused for every later gesture.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ClipTouchCallback action;
    private int touchSlop;
    /**
     * Replaced by setBounds; its offsetX, offsetY, cropWidth and cropHeight are the lowest allowed
     * left, top, right and bottom margins, with zero as the highest.
     */
    private ClipEditState bounds;
    /**
     * One instance is reused across gestures and passed to onUp, so it holds the margins from the
     * last move that passed the slop.
     */
    private ClipRect margins;

    /**
     * Slop is the minimum pixel distance, on either axis, before a move changes the margins.
     */
    public ClipTouchListener(int slop) {
        this.touchSlop = slop;
        bounds = new ClipEditState();
        margins = new ClipRect();
    }

    public void setAction(ClipTouchCallback action) {
        this.action = action;
    }

    /**
     * 外部设定的移动界限值
     */
    public void setBounds(ClipEditState bounds) {
        this.bounds = bounds;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any other action, ACTION_CANCEL included, matches no case but is still consumed by the
        // return below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (layoutParams == null) {
                    layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                }
                startLeftMargin = layoutParams.leftMargin;
                startTopMargin = layoutParams.topMargin;
                startRightMargin = layoutParams.rightMargin;
                startBottomMargin = layoutParams.bottomMargin;
                downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                action.onDown(v);
                Logger.log(TAG, "Critical value x = " + bounds.getWidth() + " y = " + bounds.getHeight());
                Logger.log(TAG, "ACTION_DOWN startX = " + downPoint.x + " startY = " + downPoint.y
                        + " startLeftMargin = " + startLeftMargin + " startTopMargin = " + startTopMargin
                        + " startRightMargin = " + startRightMargin + " startBottomMargin = " + startBottomMargin);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 获取到距离差
                movePoint = new Point((int) event.getRawX(), (int) event.getRawY());
                // Example: a down at x=200 and a move at x=215 give incrementX=15.
                incrementX = movePoint.x - downPoint.x;
                incrementY = movePoint.y - downPoint.y;
                Logger.log(TAG, "ACTION_MOVE incrementX = " + incrementX + " incrementY = " + incrementY + " TouchSlop = " + touchSlop);
                // 满足滑动的最小距离
                if (Math.abs(incrementX) >= touchSlop || Math.abs(incrementY) >= touchSlop) {
                    moved = true;
                    // Example: start margins left=-20 and right=-30 with incrementX=15 give
                    // left=-5 and right=-45; with offsetX=-100 left stays -5, and with
                    // cropWidth=-40 right is raised to -40.
                    moveLeft = (int) (startLeftMargin + incrementX);
                    moveTop = (int) (startTopMargin + incrementY);
                    moveRight = (int) (startRightMargin - incrementX);
                    moveBottom = (int) (startBottomMargin - incrementY);
                    Logger.log(TAG, "DoAction start moveLeft = " + moveLeft + "  moveRight = " + moveRight
                            + " moveTop = " + moveTop + "  moveBottom = " + moveBottom);
                    // Each margin is clamped on its own, so one side can stop at its limit while
                    // the opposite side keeps following the finger.
                    if (moveLeft > 0) {
                        moveLeft = 0;
                    } else if (moveLeft <= bounds.getOffsetX()) {
                        moveLeft = bounds.getOffsetX();
                    }
                    if (moveTop > 0) {
                        moveTop = 0;
                    } else if (moveTop < bounds.getOffsetY()) {
                        moveTop = bounds.getOffsetY();
                    }
                    if (moveRight > 0) {
                        moveRight = 0;
                    } else if (moveRight < bounds.getCropWidth()) {
                        moveRight = bounds.getCropWidth();
                    }
                    if (moveBottom > 0) {
                        moveBottom = 0;
                    } else if (moveBottom < bounds.getCropHeight()) {
                        moveBottom = bounds.getCropHeight();
                    }
                    // 更新移动边界的边界值
                    margins.setLeft(moveLeft);
                    margins.setTop(moveTop);
                    margins.setRight(moveRight);
                    margins.setBottom(moveBottom);
                    // 更新布局参数
                    layoutParams.leftMargin = moveLeft;
                    layoutParams.topMargin = moveTop;
                    layoutParams.rightMargin = moveRight;
                    layoutParams.bottomMargin = moveBottom;
                    // Reassigning the params makes the view lay out again with the new margins.
                    v.setLayoutParams(layoutParams);
                    // 回调移动事件
                    action.onMove(v);
                    Logger.log(TAG, "DoAction end moveLeft = " + moveLeft + "  moveRight = " + moveRight
                            + " moveTop = " + moveTop + "  moveBottom = " + moveBottom);
                } else {
                    moved = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Passes whatever margins the ClipRect last received, even if this gesture never
                // passed the slop.
                action.onUp(v, margins, moved);
                break;
            }
        }
        // Returning true consumes every event so the view keeps receiving this gesture's MOVE and
        // UP.
        return true;
    }

    /**
     * onDown and onMove are optional no-op hooks; only onUp must be implemented.
     */
    public abstract static class ClipTouchCallback {
        public void onDown(View v) {

        }

        public void onMove(View v) {

        }

        public abstract void onUp(View v, ClipRect margins, boolean moved);
    }
}
