/*
 * An image view that also handles GIFs and keeps a list of the bitmaps it has shown, recycling
 * them when a new file is loaded or when it is detached from the window. setImagePath decodes a
 * file path; setImagePath_Bmp shows a bitmap given by the caller and adds it to the same list, so
 * it will be recycled later as well.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.dl.drodsonroid.gif.GifImageView;

import java.util.ArrayList;

public class FrameImageView extends GifImageView {
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void recycleBitmaps() {
        // Skips null entries and bitmaps that are already recycled, then empties the list.
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        bitmaps.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmaps();
    }

    public void setImagePath(String path) {
        if (path != null) {
            try {
                // The old bitmaps are recycled before decoding, so their memory is freed first. If
                // decodeFile returns null, that null is stored and later skipped. On
                // OutOfMemoryError the image is cleared.
                recycleBitmaps();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                bitmaps.add(bitmap);
                this.setImageBitmap(bitmap);
            } catch (OutOfMemoryError ex) {
                this.setImageBitmap(null);
            }
        }
    }

    /**
     * Earlier bitmaps are not recycled here, so they build up until the next setImagePath or
     * detach. The caller's bitmap is recycled then too.
     */
    public void setImagePath_Bmp(Bitmap bmp) {
        if (bmp != null) {
            try {

                bitmaps.add(bmp);
                this.setImageBitmap(bmp);
            } catch (OutOfMemoryError ex) {
            }
        }
    }
}
