package com.priberex.videoeditorui.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavan.video.util.Size;
import com.priberex.videoeditorui.R;

/** Adjusts positions and sizes of the ListView, the RecyclerView and the "collapse" button
 * of the music fragment. */
public class VEMusicFragmentLayout {
    private final View rootView; // the parent for button layout
    public View contentView;

    /** Creates a layout manager for the music fragment with the collapse button.
     * @param rootView The view holding the bound views.
     * @param lifecycleObject A view whose {@code android.R.id.content} ancestor is looked up. */
    public VEMusicFragmentLayout(View rootView, View lifecycleObject) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
        // The lookup starts from lifecycleObject, not rootView.
        this.contentView = ViewLayouts.findAncestorById(lifecycleObject, android.R.id.content);
    }

    /** Expands the listView above the collapse button and moves the collapse button to the bottom. */
    public void layoutWithCollapseButton() {
        // Expand listView to top of collapseButton
        RelativeLayout.LayoutParams lvLayout = (RelativeLayout.LayoutParams)
                listView.getLayoutParams();
        // The listView fills the space above the collapse button, from the top down.
        lvLayout.addRule(RelativeLayout.ABOVE, com.priberex.videoeditorui.R.id.ve_bottom_collapse_button);
        lvLayout.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Adjust collapse button to lower position
        Size squareSize = ViewLayouts.squareSize(rootView.getResources()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams collapseLayout = (RelativeLayout.
                LayoutParams) collapseButton.getLayoutParams();
        collapseLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Example: a square height of 1080 px and a title bar of 144 px put the button 1224 px
        // above the parent's bottom.
        collapseLayout.bottomMargin = squareSize.height() + collapseButton.
                getResources().getDimensionPixelSize(
                com.priberex.videoeditorui.R.dimen.video_edit_title_bar_height);

        // Both views need relayout because their params were changed in place.
        listView.requestLayout();
        collapseButton.requestLayout();
    }

    public @BindView(R.id.listView) ListView listView;
    public @BindView(R.id.recyclerView) RecyclerView recyclerView;
    public @BindView(R.id.ve_bottom_collapse_button) View collapseButton;

    /** Shows the recyclerView and shrinks listView on top of it */
    public void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lvLayout = (RelativeLayout.LayoutParams)
                listView.getLayoutParams();
        // RelativeLayout keeps one anchor per rule, so this replaces any earlier ABOVE target.
        lvLayout.addRule(RelativeLayout.ABOVE, com.priberex.videoeditorui.R.id.recyclerView);
        lvLayout.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        listView.requestLayout();
    }

    /** Hides the recyclerView and expands listView to ve_music_bottom_button_bar */
    public void hideRecyclerView() {
        // The listView is re-anchored to the button bar so it does not stack on a GONE view.
        recyclerView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lvLayout = (RelativeLayout.LayoutParams)
                listView.getLayoutParams();
        lvLayout.addRule(RelativeLayout.ABOVE, com.priberex.videoeditorui.R.id.ve_music_bottom_button_bar);
        lvLayout.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        listView.requestLayout();
    }
}
