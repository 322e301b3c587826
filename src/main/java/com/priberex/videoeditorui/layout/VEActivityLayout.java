package com.priberex.videoeditorui.layout;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavan.video.util.Size;
import com.priberex.videoeditorui.widgets.OverrideRelativeLayout;
import com.priberex.videoeditorui.R;

/** Layout for the video editor screen
 *  - adjust size of player
 *  - adjust size of the sprite frame */
public class VEActivityLayout {
    /**
     * This maps the square display size to the rect the player occupies.
     */
    public final Size screenSpec; // screen measurement for visual elements mapping
    private final View rootView;

    /**
     * Binding needs all seven views below; a missing one makes the constructor throw.
     */
    public VEActivityLayout(View rootView, Size screenSpec) {
        this.screenSpec = screenSpec;
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    /** Sizes and centers the player and aligns the sprite frame with it. */
    public void layoutPlayer() {
        // Both the container override and the player rect come from this one size, so they stay
        // consistent.
        Size size = ViewLayouts.squareSize(rootView.getResources()
                .getDisplayMetrics());
        playerContainer.setSizeProvider(size);
        // Layout the display of video player and position of the sprite frame:
        Rect layout = screenSpec.rectScaledTo(size);
        // The cast requires the player's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                player.getLayoutParams();

        // The params are changed in place and take effect on the next layout pass.
        int height = layout.height();
        params.width = layout.width();
        params.height = height;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 1. Show the player
        player.setVisibility(View.VISIBLE);
        // 2. Align the sprite frame with the player
        RelativeLayout.LayoutParams framePosition = (RelativeLayout.
                LayoutParams) spriteFrame.getLayoutParams();
        // Matching all four edges gives the frame exactly the player's bounds. These ids must be
        // those of the ve_player view.
        framePosition.addRule(RelativeLayout.ALIGN_LEFT, com.priberex.videoeditorui.R.id.ve_player);
        framePosition.addRule(RelativeLayout.ALIGN_TOP, com.priberex.videoeditorui.R.id.ve_player);
        framePosition.addRule(RelativeLayout.ALIGN_RIGHT, com.priberex.videoeditorui.R.id.ve_player);
        framePosition.addRule(RelativeLayout.ALIGN_BOTTOM, com.priberex.videoeditorui.R.id.ve_player);
        // 3. Show video controls
        seekBar.setVisibility(View.VISIBLE);
        currentTime.setVisibility(View.VISIBLE);
        duration.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    public @BindView(R.id.ve_player_container) OverrideRelativeLayout playerContainer;
    public @BindView(R.id.ve_player) View player;
    public @BindView(R.id.ve_sprite_frame) View spriteFrame;
    public @BindView(R.id.seekBar) View seekBar;
    public @BindView(R.id.currentTime) View currentTime;
    public @BindView(R.id.duration) View duration;
    public @BindView(R.id.video_edit_play_button) View playButton;
}
