/*
 * Measures to the largest box with the media_width:media_height ratio that fits the offered size,
 * trimming one side; the ratio starts at 320x240.
 */
package com.fenbeno.palyer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * The live preview's surface. It keeps the stream's aspect ratio (media_width x media_height, set
 * from GStreamerVideoPlayer's size callback) inside the space it is given.
 */
public class GStreamerSurfaceView extends SurfaceView {
    public int media_width = 320;
    public int media_height = 240;

    public GStreamerSurfaceView(Context context) {
        super(context);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED spec, getDefaultSize falls back to the media size; with AT_MOST or
        // EXACTLY it takes the spec's size.
        int width = View.getDefaultSize(media_width, widthMeasureSpec);
        int height = View.getDefaultSize(media_height, heightMeasureSpec);
        // A zero or negative media dimension skips the fit, which also keeps the divisions below
        // from dividing by zero.
        if (media_width > 0 && media_height > 0) {
            // Cross-multiplying compares the ratios without floating point: for 1000x500 and
            // 320x240, 240000 > 160000, so width becomes 500*320/240 = 666 (integer division).
            if (width * media_height > height * media_width) {
                width = height * media_width / media_height;
            } else {
                height = width * media_height / media_width;
            }
        }
        setMeasuredDimension(width, height);
    }
}
