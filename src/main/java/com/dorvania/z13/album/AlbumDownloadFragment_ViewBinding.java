/*
 * Sets the storage text view and download progress bar fields of AlbumDownloadFragment from its
 * view, then clears them on unbind so the fragment holds no stale views.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class AlbumDownloadFragment_ViewBinding<T extends AlbumDownloadFragment> implements Unbinder {
    protected T target;

    public AlbumDownloadFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is absent from the layout or the view is not of the given class.
        target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tvStorage, "field 'tvStorage'", TextView.class);
        target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pbDownload, "field 'pbDownload'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvStorage = null;
        target.pbDownload = null;

        // Clearing target makes any repeat call hit the guard above.
        this.target = null;
    }
}
