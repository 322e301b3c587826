/*
 * Binds RemindActivity's swipe-refresh view for ButterKnife. bind looks up the view by id and
 * casts it into the target's refreshLayout field, and unbind sets that field back to null.
 */
package com.dorvania.z13.discover;

import android.view.View;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$ViewBinder;

import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.xiaomi.xy.sportscamera.R;

public class RemindActivity$$ViewBinder<T extends RemindActivity> implements ButterKnife$ViewBinder<T> {
  @Override public void bind(final ButterKnife$Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks this id, so
    // refreshLayout is never left silently null.
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'refreshLayout'");
    target.refreshLayout = (BaseSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_widget, "field 'refreshLayout'");
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
  }
}
