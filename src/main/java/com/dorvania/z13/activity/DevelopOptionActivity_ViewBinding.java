/*
 * Connects a DevelopOptionActivity to its layout. The constructor fills the title bar, server
 * label and token label fields with type-checked lookups. It also sends debounced clicks on the
 * server row and the token row to onServerClick and onTokenClick. unbind nulls the three fields,
 * removes both click listeners and releases the target. A second call to unbind throws
 * IllegalStateException.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class DevelopOptionActivity_ViewBinding<T extends DevelopOptionActivity> implements Unbinder {
  protected T target;

  private View serverView;

  private View tokenLayoutView;

  public DevelopOptionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class. A layout id that belongs to a different
    // widget type therefore fails here, at bind time, rather than at first use.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tvServer, "field 'tvServer'", TextView.class);
    target.tvToken = Utils.findRequiredViewAsType(source, R.id.token, "field 'tvToken'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llServer, "method 'onServerClick'");
    serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onServerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.token_layout, "method 'onTokenClick'");
    tokenLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTokenClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;
    target.tvServer = null;
    target.tvToken = null;

    serverView.setOnClickListener(null);
    serverView = null;
    tokenLayoutView.setOnClickListener(null);
    tokenLayoutView = null;

    this.target = null;
  }
}
