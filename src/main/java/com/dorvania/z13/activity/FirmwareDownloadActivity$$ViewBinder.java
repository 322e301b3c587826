/*
 * Binds the titleBar view into FirmwareDownloadActivity in Butter Knife style: bind looks up
 * R.id.titleBar and casts it into the field, and unbind sets the field back to null.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class FirmwareDownloadActivity$$ViewBinder<T extends FirmwareDownloadActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so titleBar is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
