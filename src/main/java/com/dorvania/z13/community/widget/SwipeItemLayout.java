/*
 * Makes a list row whose content view can be dragged left to uncover a menu view laid just past
 * its right edge, then snaps open or shut. A ViewDragHelper, built only in the XML constructor,
 * tracks the finger and moves the menu by the same dx as the content. On release, openMenu or
 * closeMenu starts a 300 ms scroller that computeScroll replays frame by frame through
 * setContentOffset, with menuState picking which scroller it reads. The row's list position is
 * stored as a string tag on the menu view and parsed back by the delete and content click
 * handlers.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.xiaomi.xy.sportscamera.R;

public class SwipeItemLayout extends FrameLayout {
    private View contentView = null;
    private View menuView = null;
    private Context context;
    private Interpolator closeInterpolator = null;
    private Interpolator openInterpolator = null;
    private ScrollerCompat closeScroller;
    private ScrollerCompat openScroller;
    /**
     * 0 means closed and SWIPE_MENU_STATE_OPEN means open; it only selects which scroller
     * computeScroll follows.
     */
    private int menuState = 0;
    /**
     * How far the content was shifted when closing began; closeMenu sets it and computeScroll
     * counts down from it.
     */
    private int closeOffset;
    /**
     * Set from the menu's measured width in onSizeChanged; it is 0 before the first size change,
     * which clamps any drag to 0.
     */
    private int menuWidth;

    private OnButtonClickListener buttonClickListener;
    private OnButtonDeleteListener deleteListener;
    private OnSwipeDragListener dragListener;
    private ViewDragHelper dragHelper;
    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (dragListener != null && child == contentView) {
                dragListener.onDragStart(SwipeItemLayout.this);
            }
            return child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return menuWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between -menuWidth and 0: with menuWidth 200, left -250 becomes -200 and
            // left 30 becomes 0.
            if (child == contentView && left <= 0) {
                return Math.max(left, -menuWidth);
            } else {
                return 0;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (contentView == changedView) {
                // Moving the menu by the same dx keeps it pinned to the content's right edge
                // during a drag.
                menuView.offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == contentView) {
                // With menuWidth 200, a release at zero speed with left -120 opens and with left
                // -80 closes; any leftward fling opens and any rightward one closes. onDragEnd
                // gets this layout when opening and null when closing.
                if (xvel == 0 && Math.abs(contentView.getLeft()) > (menuWidth / 2.0f)) {
                    openMenu();
                    if (dragListener != null) {
                        dragListener.onDragEnd(SwipeItemLayout.this);
                    }
                } else if (xvel < 0) {
                    openMenu();
                    if (dragListener != null) {
                        dragListener.onDragEnd(SwipeItemLayout.this);
                    }
                } else {
                    closeMenu();
                    if (dragListener != null) {
                        dragListener.onDragEnd(null);
                    }
                }
            }
        }
    };

    /**
     * Only this constructor creates the drag helper, so rows built in code fall back to plain
     * FrameLayout touch handling.
     */
    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * The views passed here are added by initView; onFinishInflate does not run for a row built in
     * code, so no content click listener is set.
     */
    public SwipeItemLayout(Context context, View contentView, View menuView) {
        super(context);
        this.context = context;
        this.contentView = contentView;
        this.menuView = menuView;
        initView(this.context);
    }

    // Shifts the content left by offset (clamped to the menu width) and lays the menu out right after it.
    private void setContentOffset(int offset) {
        if (offset > menuView.getWidth()) {
            offset = menuView.getWidth();
        }
        if (offset < 0) {
            offset = 0;
        }
        // The content keeps its top and is stretched to this layout's measured height, while the
        // menu keeps its own top and bottom.
        contentView.layout(-offset, contentView.getTop(), contentView.getWidth() - offset, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - offset, menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - offset, menuView.getBottom());
    }

    private void initView(Context context) {
        // AbsListView params size the row to the list's full width and its content's height.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        if (closeInterpolator != null) {
            closeScroller = ScrollerCompat.create(context, closeInterpolator);
        } else {
            closeScroller = ScrollerCompat.create(context);
        }

        if (openInterpolator != null) {
            openScroller = ScrollerCompat.create(context, openInterpolator);
        } else {
            openScroller = ScrollerCompat.create(context);
        }
        // Adding the menu second draws it above the content where the two overlap.
        this.addView(contentView);
        this.addView(menuView);

        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The tag must have been set through setMenuViewTag before a click, since
                    // Integer.parseInt throws on a null or non-numeric value.
                    String tag = (String) menuView.getTag();
                    deleteListener.onButtonDelete(Integer.parseInt(tag));
                }
                closeMenu();
            }
        });
    }

    public void closeMenu() {
        menuState = 0;
        // closeOffset is the width hidden now, e.g. 150 for left -150; the scroller runs currX
        // from 0 to 150 and computeScroll applies 150 - currX, sliding the offset back to 0.
        closeOffset = -contentView.getLeft();
        closeScroller.startScroll(0, 0, closeOffset, 0, 300);
        postInvalidate();
    }

    public void openMenu() {
        menuState = SWIPE_MENU_STATE_OPEN;
        // Starts at the current offset and adds the menu width: left -60 with width 200 runs currX
        // from 60 to 260, which setContentOffset clamps to 200 once it passes.
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(), 0, 300);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame while the scroller runs re-lays both views and posts another invalidate; once
        // it finishes, no further frame is requested.
        if (menuState == SWIPE_MENU_STATE_OPEN) {
            if (openScroller.computeScrollOffset()) {
                setContentOffset(openScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                setContentOffset(closeOffset - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    private static final int SWIPE_MENU_STATE_OPEN = 1;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain children with these ids, as everything below uses both
        // without a null check.
        menuView = findViewById(R.id.menuView);
        contentView = findViewById(R.id.contentView);
        if (closeInterpolator != null) {
            closeScroller = ScrollerCompat.create(context, closeInterpolator);
        } else {
            closeScroller = ScrollerCompat.create(context);
        }

        if (openInterpolator != null) {
            openScroller = ScrollerCompat.create(context, openInterpolator);
        } else {
            openScroller = ScrollerCompat.create(context);
        }

        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    String tag = (String) menuView.getTag();
                    deleteListener.onButtonDelete(Integer.parseInt(tag));
                }
                closeMenu();
            }
        });

        // A tap on the content reports the position stored on the menu view's tag, not on the
        // content view.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    String tag = (String) menuView.getTag();
                    buttonClickListener.onButtonClick(Integer.parseInt(tag));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragHelper == null) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean result = false;
        switch (ev.getAction()) {
            // Cancel resets the helper; for other events it decides whether a horizontal drag has
            // begun, which is when the children stop receiving touches.
            case MotionEvent.ACTION_CANCEL:
                dragHelper.cancel();
                break;
            default:
                result = dragHelper.shouldInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout pass puts the content back at 0 and the menu just off the right edge,
        // whatever the current offset.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth()
                + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu gets its natural width and exactly this layout's height; that width later
        // becomes menuWidth.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragHelper == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    public void setMenuViewTag(int position) {
        // Stored as a String because the click handlers cast the tag to String before parsing it.
        menuView.setTag(String.valueOf(position));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setOnButtonDeleteListener(OnButtonDeleteListener listener) {
        deleteListener = listener;
    }


    public void setOnDragListener(OnSwipeDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface OnButtonDeleteListener {
        public void onButtonDelete(int position);
    }

    public interface OnButtonClickListener {
        public void onButtonClick(int position);
    }

    public interface OnSwipeDragListener {
        public void onDragStart(SwipeItemLayout layout);

        public void onDragEnd(SwipeItemLayout layout);
    }
}
