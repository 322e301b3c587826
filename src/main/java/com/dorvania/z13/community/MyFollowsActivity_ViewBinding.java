/*
 * Binds MyFollowsActivity's progressBar field to the R.id.progressBar view under the given source
 * view, failing if it is absent. unbind clears the field and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class MyFollowsActivity_ViewBinding<T extends MyFollowsActivity> implements Unbinder {
    protected T target;

    public MyFollowsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progressBar = null;

        this.target = null;
    }
}
