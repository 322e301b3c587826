/*
 * Binds the import activity's title bar, grid and empty-state view by id, and routes grid item
 * clicks to onGridViewItemClick. Unbind nulls those fields and removes the click listener.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.sticky.gridview.StickyGridHeadersGridView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class AlbumImportActivity_ViewBinding<T extends AlbumImportActivity> implements Unbinder {
    protected T target;

    private View gridView;

    public AlbumImportActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        // The grid is kept in a field, not only cast into gvAlbum, so unbind can detach its item
        // click listener later.
        gridView = Utils.findRequiredView(source, R.id.gvPhotoList, "field 'gvAlbum' and method 'onGridViewItemClick'");
        target.gvAlbum = Utils.castView(gridView, R.id.gvPhotoList, "field 'gvAlbum'", StickyGridHeadersGridView.class);
        ((AdapterView<?>)gridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> patientView, View p1, int position, long p3) {
                target.onGridViewItemClick(position);
            }
        });
        target.tvNofile = Utils.findRequiredView(source, R.id.tvNofile, "field 'tvNofile'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Binding can be cleared only once; because target is nulled at the end, a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.gvAlbum = null;
        target.tvNofile = null;

        ((AdapterView<?>)gridView).setOnItemClickListener(null);
        gridView = null;

        this.target = null;
    }
}
