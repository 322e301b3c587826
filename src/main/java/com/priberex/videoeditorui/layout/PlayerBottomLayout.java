/*
 * Adds rules to a view's RelativeLayout params so that the view sits against the parent's bottom
 * edge while staying below the player container.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;
import android.widget.RelativeLayout;

import com.priberex.videoeditorui.R;

public class PlayerBottomLayout {
    private final View view;

    public PlayerBottomLayout(View view) {
        this.view = view;
    }

    public void alignToBottom() {
        // Rules go onto the params object already attached to the view, and the cast needs those
        // params to be RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.ve_player_container);
    }
}
