package com.dorvania.z13.sticky.gridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's grid with date section headers, on the sticky-headers grid; areHeadersSticky says
 * whether a section's header stays pinned while its rows scroll.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {
    private boolean areHeadersSticky = true;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean useStickyHeaders) {
        areHeadersSticky = useStickyHeaders;
    }
}
