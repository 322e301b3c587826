/*
 * Binds LiveWifiSettingActivity's views the way ButterKnife-generated code does. The constructor
 * finds the title bar, list and empty view in source and routes clicks on tvAddWifi to
 * onAddWifiClick through a debouncing listener. unbind nulls those fields and removes the
 * listener; a second call throws.
 */
package com.dorvania.z13.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.community.notify.widget.SwipeListView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveWifiSettingActivity_ViewBinding<T extends LiveWifiSettingActivity> implements Unbinder {
  protected T target;

  private View viewAddWifi;

  public LiveWifiSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the field, when the layout lacks the view or it has
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.swipeListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'swipeListView'", SwipeListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.llEmptyView, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.tvAddWifi, "method 'onAddWifiClick'");
    // Kept so unbind can detach the click listener.
    viewAddWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddWifiClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.swipeListView = null;
    target.emptyView = null;

    viewAddWifi.setOnClickListener(null);
    viewAddWifi = null;

    this.target = null;
  }
}
