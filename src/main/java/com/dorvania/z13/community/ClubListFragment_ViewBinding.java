/*
 * Binds the club list fragment's grid and its no-content text view from a source view; unbind
 * nulls both fields, and a second unbind throws IllegalStateException because target is already
 * null.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ClubListFragment_ViewBinding<T extends ClubListFragment> implements Unbinder {
  protected T target;

  public ClubListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tvNoContentRemind, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.textView = null;

    this.target = null;
  }
}
