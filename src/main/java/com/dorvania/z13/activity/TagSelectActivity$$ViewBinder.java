/*
 * Binds TagSelectActivity's four public view fields: bind looks each one up by id with
 * findRequiredView and casts it into the target, and unbind sets the same fields back to null.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.xiaomi.xy.sportscamera.R;

public class TagSelectActivity$$ViewBinder<T extends TagSelectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so every id must exist in the bound layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.llHistoryTag, "field 'llHistoryTag'");
    target.llHistoryTag = finder.castView(view, R.id.llHistoryTag, "field 'llHistoryTag'");
    view = finder.findRequiredView(source, R.id.tagHistoryListView, "field 'tagHistoryListView'");
    target.tagHistoryListView = finder.castView(view, R.id.tagHistoryListView, "field 'tagHistoryListView'");
    view = finder.findRequiredView(source, R.id.tagHotListView, "field 'tagHotListView'");
    target.tagHotListView = finder.castView(view, R.id.tagHotListView, "field 'tagHotListView'");
  }

  /**
   * Clears the fields so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.llHistoryTag = null;
    target.tagHistoryListView = null;
    target.tagHotListView = null;
  }
}
