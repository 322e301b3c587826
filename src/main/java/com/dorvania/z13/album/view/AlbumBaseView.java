/*
 * Marker view interface for album screens that adds nothing to BaseView.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.base.BaseView;

public interface AlbumBaseView extends BaseView {
}
