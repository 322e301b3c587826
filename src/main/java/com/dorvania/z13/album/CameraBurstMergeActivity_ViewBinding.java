/*
 * Binds the burst merge activity's title bar; unbind nulls it and throws if called a second time.
 */
package com.dorvania.z13.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraBurstMergeActivity_ViewBinding<T extends CameraBurstMergeActivity> implements Unbinder {
    protected T target;

    public CameraBurstMergeActivity_ViewBinding(T target, View source) {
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
