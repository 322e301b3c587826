/*
 * Stand-in for an in-house RecyclerView helper library (org.dxm.recyclerviews, not served): an
 * item animator that lets the item about to be added at a position fly in from a view elsewhere
 * on screen (the tapped grid cell) instead of fading in.
 */
package org.dxm.recyclerviews;

import android.graphics.PointF;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlyInItemAnimator extends DefaultItemAnimator {
    private int pendingPosition = RecyclerView.NO_POSITION;
    private final PointF pendingOffset = new PointF();

    /**
     * The item that will be added at position starts at origin (relative to the source view's
     * top left) offset from the target list.
     */
    public void prepareAdd(int position, PointF origin, View source, RecyclerView target) {
        int[] from = new int[2];
        int[] to = new int[2];
        source.getLocationInWindow(from);
        target.getLocationInWindow(to);
        pendingPosition = position;
        pendingOffset.set(from[0] + origin.x - to[0], from[1] + origin.y - to[1]);
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        if (holder.getAdapterPosition() != pendingPosition) {
            return super.animateAdd(holder);
        }
        pendingPosition = RecyclerView.NO_POSITION;
        final View view = holder.itemView;
        view.setTranslationX(pendingOffset.x - view.getLeft());
        view.setTranslationY(pendingOffset.y - view.getTop());
        dispatchAddStarting(holder);
        view.animate().translationX(0).translationY(0).setDuration(getAddDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                dispatchAddFinished(holder);
            }
        }).start();
        return false;
    }
}
