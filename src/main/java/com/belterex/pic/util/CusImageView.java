/*
 * Custom view that draws its bitmap centered at a scale chosen in 0.05 steps from 0.2, so it fits
 * inside the view less a 50 px margin. onDraw also works out a small hotspot rectangle near the
 * top edge of the drawn image and stores it in fields. onTouch tests each ACTION_DOWN point
 * against those stored values and calls the TouchCallback on a hit, so the hotspot always follows
 * the last draw.
 */
package com.belterex.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CusImageView extends View implements View.OnTouchListener
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();

    /**
     * Hotspot rectangle in view coordinates, all zero until the first draw with a bitmap.
     */
    private float hotWidth, hotHeight, hotX, hotY;

    private Bitmap bitmap = null;
    private Bitmap overlayBitmap = null;
    private TouchCallback callback = null;

    public CusImageView(Context context, AttributeSet attriSet)
    {
        super(context, attriSet);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (bitmap != null)
        {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Each draw copies the bitmap into a fresh ARGB_8888 bitmap and scales that copy; both
            // are recycled after drawing.
            Bitmap bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap2);
            canvas2.drawBitmap(bitmap, 0, 0, null);
            canvas2.save(Canvas.ALL_SAVE_FLAG);
            canvas2.restore();
            int marginWidth = 50;
            int marginHeight = 50;
            float scale = 0.2F;
            float scaleWidth = 0.2F * bitmapWidth;
            float scaleHeight = bitmapHeight * 0.2F;
            float currScale = 0.2F;

            // grow the scale in steps of 0.05 and keep the last one that still fits inside the view
            while (scaleWidth < viewWidth - marginWidth && scaleHeight < viewHeight - marginHeight)
            {
                // Example: a 1000x800 bitmap in a 1080x1000 view has limits 1030 by 950, about 1.0
                // is the last step under both, and it draws at 1000x800 from (40, 100); if even
                // 0.2 fails, scale stays 0.2.
                float nextScale = (float) (currScale + 0.05);
                scaleWidth = nextScale * bitmapWidth;
                scaleHeight = bitmapHeight * nextScale;
                scale = currScale;
                currScale = nextScale;
            }

            float drawWidth = bitmapWidth * scale;
            float drawHeight = bitmapHeight * scale;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, (int) drawWidth, (int) drawHeight, true);
            float x = (viewWidth * 1.0f - drawWidth) / 2;
            float y = (viewHeight * 1.0f - drawHeight) / 2;

            // The hotspot is 80 bitmap pixels square after scaling and starts 81% across the drawn
            // width on its top edge; in the example above it spans 850 to 930 by 100 to 180.
            hotWidth = 80 * scale;
            hotHeight = scale * 80;
            hotX = 0.81F * drawWidth + x;
            hotY = y;

            canvas.save();
            canvas.drawBitmap(scaledBitmap, x, y, null);
            canvas.restore();
            scaledBitmap.recycle();
            bitmap2.recycle();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case android.view.MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                // All four bounds are exclusive, and nothing is called when no callback is set.
                if ((touchX > hotX && touchX < hotX + hotWidth) && (touchY > hotY && touchY < hotY + hotHeight) && (callback != null))
                {
                    callback.onHotspotClick();
                }
                break;
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    //Will trigger a repaint
    public void setBitmap(Bitmap bit)
    {
        bitmap = bit;
        invalidate();
    }

    public void setCallBack(TouchCallback b)
    {
        callback = b;
    }

    public interface TouchCallback
    {
        void onHotspotClick();
    }
}
