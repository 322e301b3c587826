package com.priberex.videoeditorui.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A generic class for add some padding between items in a RecyclerView.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Stored as given, so changing this Rect later changes the offsets of every item.
     */
    private final Rect padding;

    public SpacingItemDecoration(Rect padding) {
        this.padding = padding;
    }

    /**
     * Creates a padding with the same padding size for all sides.
     *
     * @param padding The padding size for all sides
     * @return A {@link SpacingItemDecoration} function specifying uniform padding.
     */
    public static SpacingItemDecoration ofAll(int padding) {
        return ofSides(padding, padding, padding, padding);
    }

    /**
     * Creates a padding with different padding sizes along different sides.
     *
     * @param left The padding size on the left side
     * @param top The padding size on the top side
     * @param right The padding size on the right side
     * @param bottom The padding size on the bottom side
     * @return A {@link SpacingItemDecoration} function specifying non-uniform padding.
     */
    public static SpacingItemDecoration ofSides(int left, int top, int right, int bottom) {
        return new SpacingItemDecoration(new Rect(left, top, right, bottom));
    }

    /**
     * Creates a padding using the numeric resource ID.
     *
     * @param res Resources object to use
     * @param paddingID The resource ID of the padding size
     * @return A {@link SpacingItemDecoration} function specifying uniform padding.
     */
    public static SpacingItemDecoration ofResource(Resources res, int paddingID) {
        // The dimension is converted to whole pixels; 8dp at density 2 gives 16 px on each side.
        return ofAll(res.getDimensionPixelSize(paddingID));
    }

    /**
     * Every item gets the same four offsets, so neighbours are separated by right plus left;
     * ofAll(8) leaves 16 px between horizontal neighbours.
     */
    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = padding.left;
        outRect.top = padding.top;
        outRect.right = padding.right;
        outRect.bottom = padding.bottom;
    }

}
