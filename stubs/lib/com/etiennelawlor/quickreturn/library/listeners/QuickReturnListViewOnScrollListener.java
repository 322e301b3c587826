/*
 * Stand-in for the QuickReturn library's QuickReturnListViewOnScrollListener (not served): while
 * the list scrolls down the header and/or footer slide out by their translation, scrolling up
 * brings them back, and so does coming to rest when setCanSlideInIdleScrollState(true). Extra
 * scroll listeners hear every event.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final QuickReturnType type;
    private final View headerView, footerView;
    private final int headerTranslation, footerTranslation;
    private final List<AbsListView.OnScrollListener> extra = new ArrayList<AbsListView.OnScrollListener>();
    private boolean canSlideInIdle;
    private int lastFirst = -1;

    public QuickReturnListViewOnScrollListener(QuickReturnType type, View headerView, int headerTranslation,
                                               View footerView, int footerTranslation) {
        this.type = type;
        this.headerView = headerView;
        this.headerTranslation = headerTranslation;
        this.footerView = footerView;
        this.footerTranslation = footerTranslation;
    }

    public void registerExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extra.add(listener);
    }

    public void setCanSlideInIdleScrollState(boolean canSlideIn) {
        canSlideInIdle = canSlideIn;
    }

    private void show(boolean shown) {
        if (headerView != null && type != QuickReturnType.FOOTER) {
            headerView.setTranslationY(shown ? 0 : headerTranslation);
        }
        if (footerView != null && type != QuickReturnType.HEADER) {
            footerView.setTranslationY(shown ? 0 : footerTranslation);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && canSlideInIdle) {
            show(true);
        }
        for (AbsListView.OnScrollListener l : extra) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirst >= 0 && firstVisibleItem != lastFirst) {
            show(firstVisibleItem < lastFirst);
        }
        lastFirst = firstVisibleItem;
        for (AbsListView.OnScrollListener l : extra) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
