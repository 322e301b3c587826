package com.norvavan.video.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the editor's typefaces from the assets by path (e.g. "fonts/KBFunHouse.ttf") and lays out
 * and draws text with them.
 */
public class TypefaceLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * What to lay out and how: a typeface path of the assets, or null or empty for the default.
     */
    public static class Params {
        public String content;
        public String typeface;
        public float textSize;
        public int textColor;
        public Paint.Align alignment;
        public int maxWidth;
        public int maxHeight;
    }

    /**
     * The default typeface stands in for a path that is null, empty or not in the assets.
     */
    public static synchronized Typeface load(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            cache.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Lines wrap at maxWidth; lines past maxHeight are dropped.
     */
    public static Layout buildLayout(Context context, Params params) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(load(context, params.typeface));
        paint.setTextSize(params.textSize);
        paint.setColor(params.textColor);
        String content = params.content == null ? "" : params.content;
        Layout.Alignment alignment = params.alignment == Paint.Align.LEFT ? Layout.Alignment.ALIGN_NORMAL
                : params.alignment == Paint.Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE
                : Layout.Alignment.ALIGN_CENTER;
        StaticLayout layout = new StaticLayout(content, paint, Math.max(1, params.maxWidth), alignment, 1f, 0f, false);
        int lines = layout.getLineCount();
        while (lines > 1 && layout.getLineBottom(lines - 1) > params.maxHeight) {
            lines--;
        }
        if (lines < layout.getLineCount()) {
            layout = new StaticLayout(content.substring(0, layout.getLineEnd(lines - 1)), paint,
                    Math.max(1, params.maxWidth), alignment, 1f, 0f, false);
        }
        return layout;
    }

    /**
     * The layout drawn in the given colour on a transparent bitmap of its size.
     */
    public static Bitmap drawBitmap(Layout layout, int color, VEAnimatableFont.FontMetrics metrics) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, layout.getWidth()), Math.max(1, layout.getHeight()),
                Bitmap.Config.ARGB_8888);
        layout.getPaint().setColor(color);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
