/*
 * Binds four views from a PlayListActivity's inflated layout into the activity's fields, each
 * looked up by resource id and checked against its expected type. unbind nulls the same fields and
 * drops the target, so each binding can be unbound only once.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class PlayListActivity_ViewBinding<T extends PlayListActivity> implements Unbinder {
    protected T target;

    public PlayListActivity_ViewBinding(T target, View source) {
        this.target = target;


        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.baseSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'baseSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind lands here, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.titleBar = null;
        target.baseSwipeRefreshLayout = null;
        target.listView = null;
        target.emptyView = null;

        this.target = null;
    }
}
