package com.priberex.videoeditorui.layout;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priberex.videoeditorui.R;

/** Layouts the button panels at bottom of screen */
public class VEButtonPanelLayout {
    public @BindView(R.id.ve_button_panel) View buttonPanel;
    /**
     * This is set before measuring, so a call made before layout (heights 0) is not retried.
     */
    private boolean laidOut = false; // makes sure it lays out only once

    public VEButtonPanelLayout(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    /** Layouts the button panel and rearrange other layout accordingly */
    public void layoutPanel() {
        if (laidOut) return;
        laidOut = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonPanel.getLayoutParams();
        // The subject 0 removes ALIGN_PARENT_BOTTOM; the panel is placed by topMargin instead.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // stick the button bar with layout bottom
        View button_layout = (View) buttonPanel.getParent();
        // Example: parent height 1920, padding 0, panel height 200 gives topMargin 1720, so the
        // panel's bottom meets the parent's content bottom.
        layoutParams.topMargin = button_layout.getHeight() -
                button_layout.getPaddingTop() - button_layout.getPaddingBottom() -
                buttonPanel.getHeight();

        // requestLayout is needed because the params were mutated in place.
        buttonPanel.requestLayout();
    }
}
