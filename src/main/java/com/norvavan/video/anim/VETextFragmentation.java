/*
 * Splits a text Layout into LayoutInfo pieces that each become one animated fragment: the whole
 * page, one per line, or one per character of each line's visible text. Each list is filled in an
 * instance initializer of an anonymous ArrayList subclass, so it is complete, in reading order,
 * when fragment returns. Page yields one piece whatever the layout holds.
 */
package com.norvavan.video.anim;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;

import com.norvavan.video.util.RectWrapper;
import com.norvavan.video.util.Size;

import java.util.ArrayList;
import java.util.List;

public interface VETextFragmentation {
    public List<LayoutInfo> fragment(Layout layout);

    enum Type implements VETextFragmentation {
        Page {
            @Override
            public List<LayoutInfo> fragment(Layout layout) {
                return new ArrayList<LayoutInfo>() {
                    {
                        add(LayoutInfo.fullPage());
                    }
                };
            }
        },
        Line {
            @Override
            public List<LayoutInfo> fragment(final Layout layout) {
                return new ArrayList<LayoutInfo>() {
                    {
                        Size size = new Size(layout.getWidth(), layout.getHeight());
                        int i = 0;
                        int count = layout.getLineCount();
                        while (i < count) {
                            Rect r = new Rect();
                            layout.getLineBounds(i, r);
                            add(LayoutInfo.ofLine(r, size));
                            i++;
                        }
                    }
                };
            }
        },
        Glyph {
            @Override
            public List<LayoutInfo> fragment(final Layout layout) {
                final TextPaint paint = layout.getPaint();
                return new ArrayList<LayoutInfo>() {
                    {
                        Size size = new Size(layout.getWidth(), layout.getHeight());
                        int i = 0;
                        int count = layout.getLineCount();
                        CharSequence text = layout.getText();
                        while (i < count) {
                            Rect r = new Rect();
                            layout.getLineBounds(i, r);
                            int start = layout.getLineStart(i);
                            // The visible end excludes trailing whitespace, so spaces at line ends
                            // get no piece and the measured width covers only visible text.
                            int end = layout.getLineVisibleEnd(i);

                            float width = paint.measureText(text, start, end);
                            // Line descent is the distance below the baseline, so r.bottom minus
                            // it is the baseline y; bottom 60 and descent 12 put the baseline at
                            // 48.
                            int bottom = layout.getLineDescent(i);

                            // Steps one char at a time, so a character made of two UTF-16 units
                            // yields two pieces, and inner spaces get empty bounds.
                            while (start < end) {
                                Rect glyphBounds = new Rect();
                                paint.getTextBounds(layout.getText().toString(),
                                        start, start + 1, glyphBounds);

                                // Centre the line horizontally, then place the glyph at its baseline and x position.
                                int offsetX = (int) Math.ceil((r.width() - width) / 2.0F);

                                // Text bounds are relative to the glyph origin on the baseline,
                                // with a negative top; a line width of 600 and text width of 400
                                // give offsetX ceil(100) = 100.
                                add(LayoutInfo.ofGlyph(RectWrapper.of(glyphBounds)
                                        .offset(offsetX, r.bottom - bottom)
                                        .offset((int) layout.getPrimaryHorizontal(start), 0)
                                        .rect, r, size));
                                start++;
                            }
                            i++;
                        }

                    }
                };
            }
        }
    }
}
