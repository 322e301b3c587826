/*
 * Draws one bitmap centred and scaled to fit inside the view with a margin, and reports touches on
 * a square hot spot near the bitmap's top-right area through ClickListener. onDraw recomputes the
 * scale and the hot spot's position and size on every draw, and onTouch tests touch-down points
 * against those values. A touch before the first draw with a bitmap therefore meets a zero-sized
 * hot spot.
 */
package com.dorvania.z13.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CusImageView extends View implements View.OnTouchListener {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect = new Rect();
    private Bitmap bitmap = null;
    private Bitmap placeholderBitmap = null;
    private ClickListener listener = null;
    /**
     * Top-left corner of the touch hot spot in view coordinates, set in onDraw.
     */
    private float bmpLeft, bmpTop;
    /**
     * Hot spot size: 80 pixels times the drawing scale.
     */
    private float buttonWidth, buttonHeigh;

    public CusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (bitmap != null) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();


            Bitmap output = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(output);
            bitmapCanvas.drawBitmap(bitmap, 0, 0, null);
            bitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
            bitmapCanvas.restore();
            // Grows the scale from 0.2 in steps of 0.05 while the scaled bitmap stays below both
            // the view width and the view height minus 50; scale keeps the last step that fit, or
            // 0.2 if none did. Example: a 1000x500 bitmap in a 1080x600 view stops when the width
            // reaches 1050 against a limit of 1030, so scale is about 1.0.
            float i = 0.2f;
            float scale = i;
            float bw_temp = i * bw;
            float bh_temp = i * bh;
            while(bw_temp < width - 50&&bh_temp<height - 50){
                scale = i;
                i += 0.05;
                bw_temp = i * bw;
                bh_temp = i * bh;
            }
            // 使用最后一个未超出视图的缩放比例
            bw_temp = bw * scale;
            bh_temp = bh * scale;

            Bitmap output1 = Bitmap.createScaledBitmap(output, (int) bw_temp,
                    (int) bh_temp, true);

            // Centres the scaled bitmap; with the example above, left is 40 and top is 50.
            float left = (width * 1.0f - bw_temp) / 2;
            float top = (height * 1.0f - bh_temp) / 2;
            buttonWidth = (80 * scale);
            buttonHeigh = (80 * scale);
            // The hot spot starts at 81% of the scaled width from the bitmap's left edge, level
            // with its top. In the example it is an 80-pixel square at x 850, y 50.
            bmpLeft = 0.81f * bw_temp + left;
            bmpTop = top;
            canvas.save();
            canvas.drawBitmap(output1, left, top, null);
            
            canvas.restore();
            // Both temporary copies are recycled after drawing; the bitmap passed to setBitmap is
            // not.
            output1.recycle();
            output.recycle();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float motionX = motionEvent.getX();
                float motionY = motionEvent.getY();
                if (motionX > bmpLeft && motionX < (bmpLeft + buttonWidth) && motionY > bmpTop && motionY < bmpTop + buttonHeigh) {
                    if (listener != null)
                        listener.onImageClick();
                }
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling still run.
        return false;
    }

    /**
     * Triggers a redraw with the new bitmap; null draws nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCallBack(ClickListener listener) {
        this.listener = listener;
    }


    public interface ClickListener {
        void onImageClick();
    }
}
