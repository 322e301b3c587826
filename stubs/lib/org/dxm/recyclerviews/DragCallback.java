/*
 * Stand-in for an in-house RecyclerView helper library (org.dxm.recyclerviews, not served): an
 * ItemTouchHelper callback that only drags, in the given directions, and never swipes.
 */
package org.dxm.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public abstract class DragCallback extends ItemTouchHelper.Callback {
    private final int dragDirs;

    public DragCallback(int dragDirs) {
        this.dragDirs = dragDirs;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragDirs, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
