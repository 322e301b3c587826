/*
 * Connects a ClubPanelFragment to its inflated layout. The constructor finds the list, the
 * progress bar and the error view in the source view and stores them in the target's fields, and
 * unbind clears those fields again. Each lookup throws if its id is missing, and unbind works once
 * per binding; a second call throws.
 */
package com.dorvania.z13.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ClubPanelFragment_ViewBinding<T extends ClubPanelFragment> implements Unbinder {
  protected T target;

  public ClubPanelFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.google.android.gms.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.progressBar = null;
    target.errorView = null;

    this.target = null;
  }
}
