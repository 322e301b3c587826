/*
 * Stand-in for the GIF image view library the app names com.dl.drodsonroid.gif (a renamed GIF
 * drawable library, not served): a plain ImageView. It shows a still picture (for a GIF, its first
 * frame); nothing animates.
 */
package com.dl.drodsonroid.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture stored at this file path. */
    public void setImageResource(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
