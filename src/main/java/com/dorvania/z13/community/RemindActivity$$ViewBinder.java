/*
 * Binds the activity's refreshLayout field to the view with id swipe_refresh_widget through
 * ButterKnife, which fails if that view is absent or is not a BaseSwipeRefreshLayout; unbind sets
 * the field back to null.
 */
package com.dorvania.z13.community;

import android.view.View;

import butterknife.ButterKnife;

import com.xiaomi.xy.sportscamera.R;

public class RemindActivity$$ViewBinder<T extends RemindActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'refreshLayout'");
        target.refreshLayout = (BaseSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_widget, "field 'refreshLayout'");
    }

    @Override public void unbind(T target) {
        target.refreshLayout = null;
    }
}
