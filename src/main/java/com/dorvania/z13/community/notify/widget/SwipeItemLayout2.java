/*
 * A list row that keeps a menu view just right of its content and reveals it by sliding both
 * children left. open and close start a scroller and postInvalidate. computeScroll then passes the
 * active scroller's position, chosen by openState, to moveContent on each frame until the scroll
 * ends. A menu click reports the row position stored in the menu's tag and then closes the row.
 */
package com.dorvania.z13.community.notify.widget;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/*
侧滑删除，展开一般只能有一个，此类是系统控制展开方式，即如何展开和合闭由此类决定，而SwipeListView 是外部调用者，调用
此类的一些方法。
 */
public class SwipeItemLayout2 extends FrameLayout {
    private View contentView = null;
    private View menuView = null;
    private Context context;
    private Interpolator closeInterpolator = null;
    private Interpolator openInterpolator = null;
    private ScrollerCompat closeScroller;
    private ScrollerCompat openScroller;

    private int openState = 0;//0,关闭  1，打开
    private OnButtonDeleteListener deleteListener;
    /**
     * The offset the content had when close began; the close animation counts down from it.
     */
    private int closeStartX;


    public SwipeItemLayout2(Context context,View contentView, View menuView) {
        super(context);
        this.context=context;
        this.contentView = contentView;
        this.menuView = menuView;
        init(this.context);
    }
    private void moveContent(int x){
        // x is clamped to the range 0 to menu width. For a 200 px menu, 250 becomes 200 and -10
        // becomes 0. The content's left edge goes to -x, and the menu follows right after its
        // right edge.
        if (x > menuView.getWidth()) {
            x = menuView.getWidth();
        }
        if (x < 0) {
            x = 0;
        }
        contentView.layout(-x, contentView.getTop(), contentView.getWidth() - x, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - x, menuView.getTop(), contentView.getWidth() + menuView.getWidth() - x, menuView.getBottom());
    }
    private void init(Context context) {
        // AbsListView parameters let a list adapter return this row at full width.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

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
        addView(contentView);
        addView(menuView);
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除按钮之后，关闭当前的Item项
                if (deleteListener != null) {
                    // setMenuViewTag must have been called for this row first, because parseInt
                    // throws on a missing or non-numeric tag.
                    String viewTag = (String) menuView.getTag();
                    int position = Integer.parseInt(viewTag);
                    deleteListener.onButtonDelete(position);
                }
                close();
            }
        });

    }

    public boolean isOpen() {
        return openState == 1;
    }

    public void close() {
        openState = 0;
        // The current offset comes from the content's left edge, so closing works from a fully or
        // partly open row.
        closeStartX=-contentView.getLeft();
        closeScroller.startScroll(0, 0,closeStartX , 0, 300);
        postInvalidate();
    }

    public void open() {
        openState = 1;
        // Opening starts at the current offset and scrolls one full menu width further;
        // moveContent clamps any overshoot.
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(), 0, 300);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (openState == 1) {
            if (openScroller.computeScrollOffset()) {
                moveContent(openScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                // closeScroller runs from 0 to closeStartX, so this x runs from closeStartX down
                // to 0, for example 200, 120, 40, 0.
                int x=closeStartX-closeScroller.getCurrX();
                moveContent(x);
                postInvalidate();
            }
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At rest the content fills the width and the menu sits fully off-screen to the right; the
        // bounds passed in are not used.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is measured at its own width and exactly this row's height, so both children
        // share one height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }


    public void setMenuViewTag(int pos) {
        menuView.setTag(String.valueOf(pos));
    }

    public interface OnButtonDeleteListener {
        /**
         * 点击删除按钮
         *
         * @param position 位置
         */
        void onButtonDelete(int position);
    }

    public void setOnButtonDeleteListener(OnButtonDeleteListener buttonDeleteListener) {
        this.deleteListener = buttonDeleteListener;
    }

}
