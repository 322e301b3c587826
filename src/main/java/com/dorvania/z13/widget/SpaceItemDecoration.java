package com.dorvania.z13.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given dp after each item: below it in a vertical list, right of it in a
 * horizontal one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final int space;

    public SpaceItemDecoration(boolean vertical, int dp) {
        this.vertical = vertical;
        this.space = Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (vertical) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }
}
