/*
 * Preview view that is told the media type and index to display.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.base.BaseView;

public interface PreviewView extends BaseView {
    void showMediaType(int type);
    void showIndex(int index);
}
