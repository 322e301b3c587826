/*
 * Renders a string as centered text on a new 500x500 ARGB_8888 bitmap. The style number picks one
 * of eight fonts loaded from assets, and the text size grows from 2 to the largest whole size
 * whose bounds stay under 400 wide and 200 tall. Color 0 gives black, 1 white, and any other value
 * keeps the Paint's default color. Empty or null text, an unknown style or any exception gives
 * null.
 */
package com.belterex.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

public class TextRenderer
{
    public static Bitmap renderText(Context context, String text, int script, int variant, int style, int color)
    {
        Bitmap bitmap;
        if (TextUtils.isEmpty(text))
        {
            bitmap = null;
        }
        else
        {

            try
            {
                Rect rect = new Rect();
                Typeface typeface = null;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                switch (style)
                {
                    case 0:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CIFRALight.ttf");
                        break;
                    case 1:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Light.otf");
                        break;
                    case 2:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Regular.otf");
                        break;
                    case 3:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/exmouth_.ttf");
                        break;
                    case 4:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/KBFunHouse.ttf");
                        break;
                    case 5:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ostrich-sans-bold.ttf");
                        break;
                    case 6:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RECHTMAN.TTF");
                        break;
                    case 7:
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Thirsty for Souls.ttf");
                        break;
                    // Returning here means no bitmap is created for a style outside 0-7.
                    default:
                        return null;
                }
                paint.setTypeface(typeface);
                int size = 2;
                paint.setTextSize(size);
                paint.getTextBounds(text, 0, text.length(), rect);
                int tempHeight = rect.height();
                int tempWidth = rect.width();
                // grow the text size while it fits, keeping the last size that fit
                int lastSize = size;
                // Each pass records the current size, then measures one size up, stopping once
                // width reaches 400, height reaches 200 or the bounds are empty; e.g. if 60
                // measures 390 wide and 61 measures 406, the size ends at 60, and text with empty
                // bounds at size 2, such as only spaces, stays at 2.
                while (true && tempWidth < 400 && tempHeight < 200 && !rect.isEmpty())
                {
                    lastSize = size;
                    paint.setTextSize(++size);
                    paint.getTextBounds(text, 0, text.length(), rect);
                    tempHeight = rect.height();
                    tempWidth = rect.width();
                }
                size = lastSize;
                paint.setTextSize(size);

                //set text color,0-black,1-white
                if (color == 0)
                    paint.setColor(Color.BLACK);
                else if (color == 1)
                    paint.setColor(Color.WHITE);

                // The canvas is 500 square whatever the text size; the 400 by 200 cap keeps the
                // text inside it.
                int bitmap_x, bitmap_y;
                bitmap_x = 500;
                bitmap_y = 500;

                Rect bounds = new Rect(0, 0, bitmap_x, bitmap_y);
                paint.setTextSize(size);
                FontMetricsInt fontMetrics = paint.getFontMetricsInt();

                // Puts the middle of the font's top-to-bottom span at the canvas centre, e.g. top
                // -60 and bottom 15 give (500 - 15 + 60) / 2 = 272.
                int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
                // With center alignment the x passed to drawText, 250, marks the middle of the
                // text.
                paint.setTextAlign(Align.CENTER);
                bitmap = Bitmap.createBitmap(bitmap_x, bitmap_y, Config.ARGB_8888);
                if (bitmap != null)
                {
                    Canvas canvas = new Canvas(bitmap);
                    if (canvas != null)
                    {
                        canvas.drawText(text, bounds.centerX(), baseline, paint);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    }
                }
            }
            catch (Exception e)
            {
                // Failures such as a missing font asset are printed and turned into a null result.
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }
}
