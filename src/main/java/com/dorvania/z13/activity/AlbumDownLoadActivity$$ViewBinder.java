/*
 * Copies the view with id titleBar from the bound source into the target activity's titleBar
 * field, failing if that view is absent, and sets the field back to null on unbind.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class AlbumDownLoadActivity$$ViewBinder<T extends AlbumDownLoadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
