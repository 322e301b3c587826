/*
 * Binds seven views of the camera album fragment: grid, empty-state text, title bar, the two menus
 * and the left and right buttons. Each lookup is required, so a missing view or wrong type fails
 * at bind time. Unbind nulls every field and can run only once.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.widget.AlbumDownloadMenu;
import com.dorvania.z13.widget.CustomTitleBarForAlbum;
import com.dorvania.z13.widget.DoubleButtonMenu;
import com.xiaomi.xy.sportscamera.R;

public class CameraAlbumFragment_ViewBinding<T extends CameraAlbumFragment> implements Unbinder {
    protected T target;

    public CameraAlbumFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.gvAlbum = Utils.findRequiredViewAsType(source, R.id.gvPhotoList, "field 'gvAlbum'", StickyGridHeadersGridView.class);
        target.tvNoPhoto = Utils.findRequiredViewAsType(source, R.id.tvNoFile, "field 'tvNoPhoto'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBarForAlbum.class);
        target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", DoubleButtonMenu.class);
        target.downloadMenu = Utils.findRequiredViewAsType(source, R.id.downloadMenu, "field 'downloadMenu'", AlbumDownloadMenu.class);
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", ImageView.class);
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gvAlbum = null;
        target.tvNoPhoto = null;
        target.titleBar = null;
        target.bottomMenu = null;
        target.downloadMenu = null;
        target.leftButton = null;
        target.rightButton = null;

        this.target = null;
    }
}
