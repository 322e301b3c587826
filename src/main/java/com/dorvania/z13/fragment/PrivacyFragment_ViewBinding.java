/*
 * Connects the agreement page's four buttons to the fragment's single onClick handler and releases
 * them on unbind. Each listener is a debouncing one, which drops a click that arrives before the
 * previous click has been handled. Each listener passes the clicked view through, so onClick can
 * tell the buttons apart by id. findRequiredView throws if a view is missing from the layout.
 */
package com.dorvania.z13.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class PrivacyFragment_ViewBinding<T extends PrivacyFragment> implements Unbinder {
  protected T target;

  private View viewAboutPermission;

  private View viewAboutPolicy;

  private View viewAccept;

  private View viewRefuse;

  /**
   * Views are looked up in the order terms, policy, accept, refuse, and each is kept in a field so
   * unbind can clear it.
   */
  public PrivacyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.about_permission, "method 'onClick'");
    viewAboutPermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_policy, "method 'onClick'");
    viewAboutPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "method 'onClick'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse, "method 'onClick'");
    viewRefuse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the bindings as already cleared, so unbinding twice throws instead of
    // dereferencing null views.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    viewAboutPermission.setOnClickListener(null);
    viewAboutPermission = null;
    viewAboutPolicy.setOnClickListener(null);
    viewAboutPolicy = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewRefuse.setOnClickListener(null);
    viewRefuse = null;

    this.target = null;
  }
}
