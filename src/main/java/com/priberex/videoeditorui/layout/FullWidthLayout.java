/*
 * Pins a view inside a RelativeLayout directly under the title bar, centred horizontally,
 * stretched to the parent's width and given the fixed pixel height passed to the constructor.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priberex.videoeditorui.R;

public class FullWidthLayout {

    private final View view;
    private final int height;

    public FullWidthLayout(View view, int height) {
        this.view = view;
        this.height = height;
    }

    public void fillBelowTitleBar() {
        // The cast requires the view's current params to be RelativeLayout params. The rules are
        // added to the params object the view already holds, and requestLayout afterwards makes
        // the change take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.video_edit_title_bar);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        view.requestLayout();
    }

}
