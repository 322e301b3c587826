/*
 * Marker view interface for the selection screen, adding nothing to BaseView.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.base.BaseView;

public interface SelectionView extends BaseView {
}
