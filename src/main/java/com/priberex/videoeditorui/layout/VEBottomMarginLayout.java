/*
 * Sets a view's RelativeLayout params so that it sits below the player container with a bottom
 * margin of 70 density-independent pixels.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;
import android.widget.RelativeLayout;

import com.priberex.videoeditorui.R;

/** Places a view below the player container with a bottom margin */
public class VEBottomMarginLayout {
    private final View anchorView;

    public VEBottomMarginLayout(View anchorView) {
        this.anchorView = anchorView;
    }

    public void applyBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        // Converts 70 dp to pixels and truncates, so a density of 2.625 gives 183 px. No
        // requestLayout is made here, so the new params apply on the next layout pass.
        layoutParams.bottomMargin = (int) (anchorView.getResources().getDisplayMetrics().density * 70);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.ve_player_container);
    }
}
