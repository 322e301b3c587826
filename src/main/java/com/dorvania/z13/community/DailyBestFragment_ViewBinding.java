/*
 * Binds the three view fields of a DailyBestFragment by id, each required and cast to its field
 * type, and clears them again on unbind. A second unbind finds target already null and throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class DailyBestFragment_ViewBinding<T extends DailyBestFragment> implements Unbinder {
    protected T target;

    public DailyBestFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);
        target.mListView =  Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", RecyclerView.class);
        target.emptyView =  Utils.findRequiredViewAsType(source, R.id.error_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.emptyView = null;

        this.target = null;
    }
}
