/*
 * Checks how the caption animator cuts a laid-out text into fragments: one page for the whole
 * layout, one fragment per line stacked top to bottom, and one per visible glyph that carries its
 * line's bounds. Bounds are four floats normalised to the layout, with top at index 1 and bottom
 * at index 3, so 0 and 1 mark the layout's edges. The last test resolves a position given in
 * fractions against an image fragment's pixel box.
 */
package com.norvavan.video.anim;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Text captions split into page, line and glyph fragments placed as fractions of the layout. */
@RunWith(RobolectricTestRunner.class)
public class TextFragmentationTest {
    private static Layout layout(String text) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        // A width of 400 px at 40 px text keeps each short line on a single row, so the newline
        // alone sets the line count. A spacing multiplier of 1 and extra spacing of 0 add no gaps
        // between the lines.
        return new StaticLayout(text, paint, 400, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Test
    public void pageLineAndGlyphFragments() {
        Layout layout = layout("ab c\nxyz");
        List<LayoutInfo> page = VETextFragmentation.Type.Page.fragment(layout);
        assertEquals(1, page.size());
        assertArrayEquals(new float[]{0f, 0f, 1f, 1f}, page.get(0).bounds(), 0f);
        // A page fragment has no separate line bounds, unlike a glyph fragment.
        assertNull(page.get(0).lineBounds());

        List<LayoutInfo> lines = VETextFragmentation.Type.Line.fragment(layout);
        assertEquals(2, lines.size());
        assertEquals(0f, lines.get(0).bounds()[1], 0f);
        // Adjacent lines must share an edge: the first line's bottom equals the second line's top,
        // within a tolerance for float rounding.
        assertEquals(lines.get(0).bounds()[3], lines.get(1).bounds()[1], 1e-6f);
        assertEquals(1f, lines.get(1).bounds()[3], 1e-6f);

        // "ab c" has 4 visible characters, "xyz" 3; each glyph keeps its line's bounds
        List<LayoutInfo> glyphs = VETextFragmentation.Type.Glyph.fragment(layout);
        assertEquals(7, glyphs.size());
        // Glyph 6 is the last character of "xyz", so it must carry the second line's bounds
        // exactly.
        assertArrayEquals(lines.get(1).bounds(), glyphs.get(6).lineBounds(), 0f);
        assertTrue(glyphs.get(0).bounds()[0] <= glyphs.get(1).bounds()[0]);
    }

    @Test
    public void positionResolvesAgainstAnImageFragmentsPixels() {
        // The image fragment's box is given in pixels, 200 by 100.
        VEAnimationSourceFragment image = new VEAnimationSourceFragment.ImageFragment(new float[]{0f, 0f, 200f, 100f});
        assertArrayEquals(new float[]{50f, 0f}, new VEAnimationPosition(VEAnimationPosition.Type.Absolute,
                VEAnimationPosition.Unit.General.Self, new float[]{0.75f, 0.5f}).resolve(image), 0f);
    }
}
