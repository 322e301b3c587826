/*
 * Sets the title bar field of AlbumDownLoadActivity from the source view and clears it again when
 * unbind is called.
 */
package com.dorvania.z13.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class AlbumDownLoadActivity_ViewBinding<T extends AlbumDownLoadActivity> implements Unbinder {
    protected T target;

    public AlbumDownLoadActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;

        this.target = null;
    }
}
