/*
 * Binds ClubTutorialActivity's title bar and progress bar by id from the given root view, and
 * clears both fields on unbind.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.WebViewTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ClubTutorialActivity_ViewBinding<T extends ClubTutorialActivity> implements Unbinder {
  protected T target;

  public ClubTutorialActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must hold both views.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", WebViewTitleBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.progressBar = null;

    this.target = null;
  }
}
