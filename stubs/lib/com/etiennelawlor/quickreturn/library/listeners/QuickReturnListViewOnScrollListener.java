/*
 * Stand-in for the QuickReturn library's list scroll listener (com.etiennelawlor.quickreturn, not
 * served): the header/footer view slides out by its translation while the list scrolls down and
 * back in on scroll up (or when the list comes to rest, if allowed); other scroll listeners
 * registered on it are called too.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnType;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final QuickReturnType type;
    private final View header;
    private final int headerTranslation;
    private final View footer;
    private final int footerTranslation;
    private final List<AbsListView.OnScrollListener> extraListeners = new ArrayList<>();
    private boolean canSlideInIdleScrollState;
    private int lastFirstVisible;

    public QuickReturnListViewOnScrollListener(QuickReturnType type, View header, int headerTranslation, View footer, int footerTranslation) {
        this.type = type;
        this.header = header;
        this.headerTranslation = headerTranslation;
        this.footer = footer;
        this.footerTranslation = footerTranslation;
    }

    public void registerExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extraListeners.add(listener);
    }

    public void setCanSlideInIdleScrollState(boolean canSlideIn) {
        canSlideInIdleScrollState = canSlideIn;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && canSlideInIdleScrollState) {
            slide(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // This stub moves the bars fully out or back in whenever the first visible item changes,
        // with no animation; the library's listener moves them step by step with the scroll
        // distance.
        if (firstVisibleItem != lastFirstVisible) {
            slide(firstVisibleItem > lastFirstVisible);
            lastFirstVisible = firstVisibleItem;
        }
    }

    private void slide(boolean out) {
        if (header != null && type != QuickReturnType.FOOTER) {
            header.setTranslationY(out ? -headerTranslation : 0);
        }
        if (footer != null && type != QuickReturnType.HEADER) {
            footer.setTranslationY(out ? footerTranslation : 0);
        }
    }
}
