/*
 * Binds the image view with id imgDelete into the activity's ivDelete field when constructed, and
 * throws if that view is missing or has another type; unbind clears the field and the target
 * reference.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class CameraMediaShowActivity_ViewBinding<T extends CameraMediaShowActivity> implements Unbinder {
    protected T target;

    public CameraMediaShowActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of the first unbind, so a second call always throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivDelete = null;

        this.target = null;
    }
}
