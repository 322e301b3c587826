package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical container whose owner refreshes its content on a pull at the top (header) or the
 * bottom (footer); the owner calls onHeaderRefreshComplete/onFooterRefreshComplete when done.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The header refresh is over; nothing is held open between pulls. */
    public void onHeaderRefreshComplete() {
    }

    /** The footer refresh is over; nothing is held open between pulls. */
    public void onFooterRefreshComplete() {
    }
}
