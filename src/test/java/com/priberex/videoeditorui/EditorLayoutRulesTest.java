/*
 * Robolectric tests check two layout helpers against views built by hand in a bare activity.
 * VEActivityLayout is expected to size the player inside a square as wide as the display and to
 * reveal its controls. VEButtonPanelLayout is expected to swap a bottom alignment for a top
 * margin. setUp gives each test a fresh activity whose content is an empty RelativeLayout, which
 * the tests then fill with the ids the helpers look up.
 */
package com.priberex.videoeditorui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvavan.video.util.Size;
import com.priberex.videoeditorui.layout.VEActivityLayout;
import com.priberex.videoeditorui.layout.VEButtonPanelLayout;
import com.priberex.videoeditorui.widgets.OverrideRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The editor screen's layout rules: the player fits the display rect into a screen-wide square. */
@RunWith(RobolectricTestRunner.class)
public class EditorLayoutRulesTest {
    private Activity activity;
    private RelativeLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
    }

    /** The player container with the views VideoEditorActivity lays out (ids as in activity_video_editor). */
    private View addPlayer() {
        OverrideRelativeLayout container = new OverrideRelativeLayout(activity);
        container.setId(R.id.ve_player_container);
        root.addView(container);
        for (int id : new int[]{R.id.ve_player, R.id.ve_sprite_frame, R.id.seekBar, R.id.currentTime, R.id.duration, R.id.video_edit_play_button}) {
            View view = new View(activity);
            view.setId(id);
            // Placeholders start INVISIBLE, so the VISIBLE assertions below can only pass if
            // layoutPlayer changed them.
            view.setVisibility(View.INVISIBLE);
            // The 10x10 sizes are placeholders; the test reads back only the player's size and the
            // sprite frame's rules.
            container.addView(view, new RelativeLayout.LayoutParams(10, 10));
        }
        return activity.findViewById(R.id.ve_player);
    }

    @Test
    public void playerFitsTheDisplayRectIntoTheSquareAndShowsControls() {
        View player = addPlayer();
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        View content = activity.findViewById(android.R.id.content);

        // For 1920x1080 the width fills the square and the height scales down; with a side of 320
        // pixels the height is 1080*320/1920 = 180.
        new VEActivityLayout(content, new Size(1920, 1080)).layoutPlayer();
        assertEquals(side, player.getLayoutParams().width);
        assertEquals(1080 * side / 1920, player.getLayoutParams().height);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_edit_play_button).getVisibility());
        RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) activity.findViewById(R.id.ve_sprite_frame).getLayoutParams();
        assertEquals(R.id.ve_player, frame.getRules()[RelativeLayout.ALIGN_LEFT]);
        assertEquals(R.id.ve_player, frame.getRules()[RelativeLayout.ALIGN_BOTTOM]);

        // The same views are laid out again in portrait, so this also checks that a second call
        // overwrites the earlier landscape size.
        new VEActivityLayout(content, new Size(1080, 1920)).layoutPlayer();
        assertEquals(side, player.getLayoutParams().height);
        assertEquals(1080 * side / 1920, player.getLayoutParams().width);
    }

    @Test
    public void buttonPanelMovesFromParentBottomToATopMarginOnce() {
        View panel = new View(activity);
        panel.setId(R.id.ve_button_panel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 40);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(panel, params);
        // Root is 300 tall with padding 5 on top and 7 below, and the 40-tall panel sits at
        // 253..293. The expected margin, 248, equals the panel's top minus the top padding.
        root.setPadding(0, 5, 0, 7);
        root.layout(0, 0, 100, 300);
        panel.layout(0, 253, 100, 293);
        VEButtonPanelLayout layout = new VEButtonPanelLayout(activity.findViewById(android.R.id.content));

        layout.layoutPanel();
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(300 - 5 - 7 - 40, params.topMargin);

        // The sentinel shows that a second call leaves the margin alone once the bottom rule has
        // been removed.
        params.topMargin = -1;
        layout.layoutPanel();
        assertEquals(-1, params.topMargin);
    }
}
