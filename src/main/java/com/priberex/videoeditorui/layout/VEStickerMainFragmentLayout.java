package com.priberex.videoeditorui.layout;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavan.video.util.Size;
import com.priberex.videoeditorui.R;

/** Sizes the sticker container based on screen size */
public class VEStickerMainFragmentLayout {
    private final View rootView;

    public VEStickerMainFragmentLayout(View root) {
        this.rootView = root;
        ButterKnife.bind(this, rootView);
    }

    /**
     * Example: a 1080 x 1080 square with a 144 px title bar gives a 1080 x 1224 container. No
     * requestLayout is made, so call this before first layout.
     */
    public void layoutContainer() {
        // the container takes the square size plus the title bar height:
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
        Size squareSize = ViewLayouts.squareSize(rootView.getResources()
                .getDisplayMetrics());
        int titleBarHeight = rootView.getResources()
                .getDimensionPixelSize(com.priberex.videoeditorui.R.dimen.video_edit_title_bar_height);

        layout.width = squareSize.width();
        // The size is recomputed here; it is the same value as squareSize.
        layout.height = ViewLayouts.squareSize(rootView.getResources()
                .getDisplayMetrics()).height() + titleBarHeight;
    }

    public @BindView(R.id.ve_sticker_container) View stickerContainer;
}
