package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the StickyGridHeaders library's grid (the library is not served): a plain GridView
 * that shows the adapter's items; the section headers are not drawn.
 */
public class StickyGridHeadersGridView extends GridView {
    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
