package com.dorvania.z13.sticky.gridview;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * Adapter of a StickyGridHeadersGridView: each item names the header (section) it falls under.
 */
public interface StickyHeaderAdapter extends StickyGridHeadersSimpleAdapter {
}
