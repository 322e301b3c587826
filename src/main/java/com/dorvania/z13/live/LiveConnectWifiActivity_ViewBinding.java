/*
 * Connects LiveConnectWifiActivity to its layout. The constructor looks up each required view in
 * source, stores it in the activity's fields and routes clicks to the activity's handler methods;
 * unbind later clears those fields and listeners. Views that only carry a click handler (the
 * hotspot, resolution and rate rows) are held in this binder's own fields rather than the
 * activity's, so unbind can still remove their listeners. A second unbind throws, because the
 * first one sets target to null at its end.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveConnectWifiActivity_ViewBinding<T extends LiveConnectWifiActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept here so that unbind can detach its listener independently of the
   * activity's fields.
   */
  private View viewTvNext;

  private View viewTvSwitchNet;

  private View viewLlSavePwd;

  private View viewIvEye;

  private View viewTvHotpot;

  private View viewLlRate;

  private View viewLlSwitchResolution;

  /**
   * Utils.findRequiredView throws when an id is absent from source, so a layout missing any of
   * these views fails at bind time. DebouncingOnClickListener ignores further clicks until it
   * re-enables itself on the main thread, so a quick double tap on Next runs onNextClick once.
   */
  public LiveConnectWifiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.llWifi = Utils.findRequiredViewAsType(source, R.id.llWifi, "field 'llWifi'", LinearLayout.class);
    target.etSSID = Utils.findRequiredViewAsType(source, R.id.etSSID, "field 'etSSID'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onNextClick'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSwitchNet, "field 'tvSwitchNet' and method 'onSwitchNetClick'");
    target.tvSwitchNet = Utils.castView(view, R.id.tvSwitchNet, "field 'tvSwitchNet'", TextView.class);
    viewTvSwitchNet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchNetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSavePwd, "field 'llSavePwd' and method 'onClickSavePwd'");
    target.llSavePwd = Utils.castView(view, R.id.llSavePwd, "field 'llSavePwd'", LinearLayout.class);
    viewLlSavePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSavePwd();
      }
    });
    target.ivSavePwd = Utils.findRequiredViewAsType(source, R.id.ivSavePwd, "field 'ivSavePwd'", ImageView.class);
    target.tvRes = Utils.findRequiredViewAsType(source, R.id.tvRes, "field 'tvRes'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivEye, "field 'ivEye' and method 'onEyeClick'");
    target.ivEye = Utils.castView(view, R.id.ivEye, "field 'ivEye'", ImageView.class);
    viewIvEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEyeClick();
      }
    });
    // Only a listener is attached here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.tvHotpot, "method 'onHotpotClick'");
    viewTvHotpot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHotpotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSwitchResolution, "method 'onSwitchResolutionClick'");
    viewLlSwitchResolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchResolutionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llRate, "method 'onRateClick'");
    viewLlRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClick();
      }
    });
  }

  /**
   * Clears the activity's view fields first, then detaches every stored listener, and finally
   * drops target so that any later call throws.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.llWifi = null;
    target.etSSID = null;
    target.etPwd = null;
    target.tvNext = null;
    target.tvSwitchNet = null;
    target.llSavePwd = null;
    target.ivSavePwd = null;
    target.tvRes = null;
    target.tvRate = null;
    target.ivEye = null;

    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewTvSwitchNet.setOnClickListener(null);
    viewTvSwitchNet = null;
    viewLlSavePwd.setOnClickListener(null);
    viewLlSavePwd = null;
    viewIvEye.setOnClickListener(null);
    viewIvEye = null;
    viewTvHotpot.setOnClickListener(null);
    viewTvHotpot = null;
    viewLlRate.setOnClickListener(null);
    viewLlRate = null;
    viewLlSwitchResolution.setOnClickListener(null);
    viewLlSwitchResolution = null;

    this.target = null;
  }
}
