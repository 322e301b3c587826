/*
 * Binds and releases the delete button of CameraMediaShowActivity for ButterKnife: bind looks up
 * the required view by id, casts it and stores it in ivDelete, and unbind sets the field back to
 * null.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.xiaomi.xy.sportscamera.R;

public class CameraMediaShowActivity$$ViewBinder<T extends CameraMediaShowActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivCameraMediaDelete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.ivCameraMediaDelete, "field 'ivDelete'");
  }

  @Override
  public void unbind(final T target) {
    target.ivDelete = null;
  }
}
