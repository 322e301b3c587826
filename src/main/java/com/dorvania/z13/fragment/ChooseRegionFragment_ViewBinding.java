/*
 * Connects ChooseRegionFragment's annotated fields and click handler to the inflated view. The
 * constructor finds each required view, stores it in the fragment's field, and routes clicks on
 * the continue button and the chooser layout to the fragment's onClick through debouncing
 * listeners. unbind reverses all of this.
 */
package com.dorvania.z13.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ChooseRegionFragment_ViewBinding<T extends ChooseRegionFragment> implements Unbinder {
  protected T target;

  private View buttonView;

  private View chooseLayoutView;

  public ChooseRegionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted field name if an id is missing from the layout, so a
    // layout change fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", TextView.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.chooseLayout, "method 'onClick'");
    chooseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.button = null;
    target.seperator = null;
    target.arrow = null;

    // The clicked views are kept only so their listeners can be removed here.
    buttonView.setOnClickListener(null);
    buttonView = null;

    chooseLayoutView.setOnClickListener(null);
    chooseLayoutView = null;

    this.target = null;
  }
}
