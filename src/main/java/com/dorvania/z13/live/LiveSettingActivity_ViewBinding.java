/*
 * Connects LiveSettingActivity to its layout. The constructor fills eleven view fields by id and
 * wires eight debounced click listeners, each calling one handler method on the activity.
 * tvOpenLive is both a field and a click target; the other seven clickable views, such as
 * llSetThumb and llPlatform, are kept only in this binder. unbind clears the fields, removes the
 * eight listeners and drops target, so it may run only once.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveSettingActivity_ViewBinding<T extends LiveSettingActivity> implements Unbinder {
  protected T target;

  /**
   * One reference per clickable view, kept so unbind can detach its listener; these references are
   * not handed to the activity.
   */
  private View viewOpenLive;

  private View viewSetThumb;

  private View viewSwitchResolution;

  private View viewAdvanceHeader;

  private View viewRate;

  private View viewLiveTitle;

  private View viewWifiInfo;

  private View viewPlatform;

  /**
   * Each lookup throws as soon as the layout lacks the id or the view has the wrong type, so a
   * layout mismatch fails here rather than in a handler.
   */
  public LiveSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.ivLiveThumb = Utils.findRequiredViewAsType(source, R.id.ivLiveThumb, "field 'ivLiveThumb'", ImageView.class);
    target.tvLiveThumb = Utils.findRequiredViewAsType(source, R.id.tvLiveThumb, "field 'tvLiveThumb'", TextView.class);
    target.tvRes = Utils.findRequiredViewAsType(source, R.id.tvRes, "field 'tvRes'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    View view;
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this view.
    view = Utils.findRequiredView(source, R.id.tvOpenLive, "field 'tvOpenLive' and method 'onLiveOpenClick'");
    target.tvOpenLive = Utils.castView(view, R.id.tvOpenLive, "field 'tvOpenLive'", TextView.class);
    viewOpenLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveOpenClick();
      }
    });
    target.tvLiveTitle = Utils.findRequiredViewAsType(source, R.id.tvLiveTitle, "field 'tvLiveTitle'", TextView.class);
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tvWifiName, "field 'tvWifiName'", TextView.class);
    target.tvPlatform = Utils.findRequiredViewAsType(source, R.id.tvPlatform, "field 'tvPlatform'", TextView.class);
    target.llAdvance = Utils.findRequiredViewAsType(source, R.id.llAdvance, "field 'llAdvance'", LinearLayout.class);
    target.ivUpdown = Utils.findRequiredViewAsType(source, R.id.ivUpdown, "field 'ivUpdown'", ImageView.class);
    // From here on, views are looked up only for their click handler; no activity field receives
    // them.
    view = Utils.findRequiredView(source, R.id.llSetThumb, "method 'onSetThumbClick'");
    viewSetThumb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetThumbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSwitchResolution, "method 'onSwitchResolutionClick'");
    viewSwitchResolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchResolutionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAdvanceHeader, "method 'onAdvanceHeaderClick'");
    viewAdvanceHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdvanceHeaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llRate, "method 'onRateClick'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llLiveTitle, "method 'onLiveTitleClick'");
    viewLiveTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWifiInfo, "method 'onWifiInfoClick'");
    viewWifiInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWifiInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPlatform, "method 'onPlatformClick'");
    viewPlatform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlatformClick();
      }
    });
  }

  /**
   * Undoes the constructor in order: fields first, then listeners, then target, which makes any
   * second call fail the check below.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ivLiveThumb = null;
    target.tvLiveThumb = null;
    target.tvRes = null;
    target.tvRate = null;
    target.tvOpenLive = null;
    target.tvLiveTitle = null;
    target.tvWifiName = null;
    target.tvPlatform = null;
    target.llAdvance = null;
    target.ivUpdown = null;

    // Removing the listeners stops the debounced callbacks from reaching the activity after
    // unbinding.
    viewOpenLive.setOnClickListener(null);
    viewOpenLive = null;
    viewSetThumb.setOnClickListener(null);
    viewSetThumb = null;
    viewSwitchResolution.setOnClickListener(null);
    viewSwitchResolution = null;
    viewAdvanceHeader.setOnClickListener(null);
    viewAdvanceHeader = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewLiveTitle.setOnClickListener(null);
    viewLiveTitle = null;
    viewWifiInfo.setOnClickListener(null);
    viewWifiInfo = null;
    viewPlatform.setOnClickListener(null);
    viewPlatform = null;

    // Cleared last; a later unbind call throws IllegalStateException.
    this.target = null;
  }
}
