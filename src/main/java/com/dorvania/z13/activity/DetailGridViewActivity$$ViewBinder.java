/*
 * Binds the activity's titleBar field to the view with id titleBar, failing with the given message
 * if that view is missing, and sets the field back to null on unbind.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.xiaomi.xy.sportscamera.R;

//Generated code from Butter Knife. Do not modify!
public class DetailGridViewActivity$$ViewBinder<T extends com.dorvania.z13.activity.DetailGridViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
