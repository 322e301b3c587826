package com.norvavan.video.anim;

import android.graphics.Rect;

import com.norvavan.video.util.RectWrapper;
import com.norvavan.video.util.Size;

/**
 * Where a text fragment sits in its layout, as fractions of the layout's size (left, top, right,
 * bottom): its own bounds, and the bounds of the line it belongs to (null for the whole page).
 */
public class LayoutInfo {
    private static final LayoutInfo FULL_PAGE = new LayoutInfo(new float[]{0f, 0f, 1f, 1f}, null);

    private final float[] bounds;
    private final float[] lineBounds;

    private LayoutInfo(float[] bounds, float[] lineBounds) {
        this.bounds = bounds;
        this.lineBounds = lineBounds;
    }

    public static LayoutInfo fullPage() {
        return FULL_PAGE;
    }

    public static LayoutInfo ofLine(Rect line, Size layoutSize) {
        float[] b = RectWrapper.of(line).normalized(layoutSize);
        return new LayoutInfo(b, b);
    }

    public static LayoutInfo ofGlyph(Rect glyph, Rect line, Size layoutSize) {
        return new LayoutInfo(RectWrapper.of(glyph).normalized(layoutSize), RectWrapper.of(line).normalized(layoutSize));
    }

    public float[] bounds() {
        return bounds;
    }

    public float[] lineBounds() {
        return lineBounds;
    }
}
