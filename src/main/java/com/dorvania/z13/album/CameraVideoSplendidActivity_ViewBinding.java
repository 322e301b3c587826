/*
 * Binds the view with id titleBar, as a CustomTitleBar, into the activity's titleBar field when
 * constructed, and throws if it is absent or has another type; unbind nulls that field and drops
 * the target, so a second unbind throws.
 */
package com.dorvania.z13.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoSplendidActivity_ViewBinding<T extends CameraVideoSplendidActivity> implements Unbinder {
    protected T target;

    public CameraVideoSplendidActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;

        this.target = null;
    }
}
