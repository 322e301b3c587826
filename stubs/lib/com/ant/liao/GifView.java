/*
 * Stand-in for the GifView widget library (com.ant.liao, not served): shows the first frame of the
 * GIF it is given, scaled to the dimension set, without animating.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) {
        if (is != null) {
            setImageBitmap(BitmapFactory.decodeStream(is));
        }
    }

    public void setShowDimension(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
