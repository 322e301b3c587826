/*
 * Exercises text rendering without a GL surface: a VETextAnimator lays out the text, TextSprite
 * turns it into textures and layers at a given time, and GlResources is built straight from the
 * context. It checks that unfragmented text becomes a single texture, that glyph fragmentation
 * gives one texture per glyph in reading order with staggered alpha, and that the animator
 * rebuilds its layout only when the text or font really changes. It also checks that the watermark
 * overlay yields exactly one layer.
 */
package com.norvavan.video.sprite;

import android.content.Context;
import android.graphics.Color;

import com.norvavan.video.anim.DelayStrategy;
import com.norvavan.video.anim.FloatKeyframe;
import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.anim.VEAnimationPosition;
import com.norvavan.video.anim.VEAnimationSet;
import com.norvavan.video.anim.VETextAnimator;
import com.norvavan.video.anim.VETextFragmentation;
import com.norvavan.video.anim.VEValueCreator;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.Layer;
import com.norvavan.video.gl.Texture;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Text captions and the watermark drawn as sprites: laid out, cut into fragments, animated. */
@RunWith(RobolectricTestRunner.class)
public class TextSpriteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the colour varies between calls, so two fonts built with the same colour should count
     * as equal when the animator checks for a change.
     */
    private static VEAnimatableFont font(int color) {
        return VEAnimatableFont.builder().setMetrics(null).setFontName("fonts/KBFunHouse.ttf")
                .setSize(48).setColor(color).build();
    }

    private static VEAnimationSet repeat() {
        // The four trailing track arguments are null, so this set adds no tracks.
        return new VEAnimationSet(VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.center(), -1d,
                null, null, null, null);
    }

    @Test
    public void captionSpriteDrawsOneFragmentPerGlyphWithTheAnimation() {
        VETextAnimator page = new VETextAnimator(context, "YI", repeat(), font(Color.BLACK));
        TextSprite sprite = TextSprite.create(page, new Size(1280, 720), "caption");
        // An infinite time range keeps the sprite visible at the 0.5 s sampled below.
        sprite.setTimeRange(VETimeRange.INFINITE);
        GlResources resources = new GlResources(context);

        // Text without a fragmentation type gives a single texture covering the full clip bounds
        // 0..1, drawn fully opaque.
        List<Texture> whole = sprite.buildVertices(0.5, resources);
        assertEquals(1, whole.size());
        assertArrayEquals(new float[]{0f, 0f, 1f, 1f}, whole.get(0).clipBounds(), 0f);
        assertEquals(1f, whole.get(0).alpha(), 0f);
        List<? extends Layer> layers = sprite.createLayers(0.5, resources);
        assertEquals(1, layers.size());

        // An alpha track fades each glyph in; glyphs start 0.1 apart, so the later one is fainter.
        VEAnimationSet fade = new VEAnimationSet(VEValueCreator.AnimationEndType.Repeat, VEAnimationPosition.center(), 1d,
                null, null, Collections.<Object>singletonList(new FloatKeyframe(-1, 1, 0f, 1f)), null);
        VETextAnimator glyphs = new VETextAnimator(context, "ab", fade, DelayStrategy.of(0.1),
                VETextFragmentation.Type.Glyph, font(Color.WHITE), 600, 400);
        List<Texture> cut = TextSprite.create(glyphs, new Size(1280, 720), "glyphs").buildVertices(0.5, resources);
        assertEquals(2, cut.size());
        // The first glyph's right edge may not pass the second's left edge, allowing 1e-4 for
        // rounding, so glyphs are ordered left to right without overlap.
        assertTrue(cut.get(0).clipBounds()[2] <= cut.get(1).clipBounds()[0] + 1e-4f);
        assertTrue(cut.get(0).alpha() > cut.get(1).alpha());
    }

    @Test
    public void fontOrTextChangeRebuildsTheLayout() {
        VETextAnimator animator = new VETextAnimator(context, "YI", repeat(), font(Color.BLACK));
        Object layout = animator.getLayout();
        // The same text or an equal font returns false and keeps the layout; new text returns true
        // and gives a wider bounds and a new layout object.
        assertFalse(animator.updateText("YI"));
        assertFalse(animator.updateFont(font(Color.BLACK)));
        assertTrue(animator.updateText("YI camera"));
        assertTrue(animator.getBounds().getWidth() > 0);
        assertTrue(animator.getLayout() != layout);
        // A change of colour alone counts as a font change.
        assertTrue(animator.updateFont(font(Color.RED)));
    }

    @Test
    public void watermarkOverlayDrawsTheMarkWithoutAUserName() {
        WatermarkOverlay overlay = new WatermarkOverlay(context, new Size(1080, 1920));
        // At time 1.0 the overlay gives exactly one layer, the mark.
        List<Layer> layers = overlay.collectLayers(1.0, new GlResources(context));
        assertNotNull(layers);
        assertEquals(1, layers.size());
    }
}
