/*
 * Sets RemindActivity's refreshLayout from the source's swipe_refresh_widget view and clears it on
 * unbind; unbind may run only once, since it drops the target.
 */
package com.dorvania.z13.community;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class RemindActivity_ViewBinding<T extends RemindActivity> implements Unbinder {
    protected T target;

    public RemindActivity_ViewBinding(T target, View source) {
        this.target = target;
        // A missing view with this id fails the bind at once, and the quoted text names the field
        // in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'refreshLayout'", BaseSwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.refreshLayout = null;
        this.target = null;
    }
}
