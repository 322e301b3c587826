/*
 * Connects XYLoginActivity to its inflated layout. The constructor looks up eleven views in
 * source, stores them in the activity's fields, and attaches debounced click listeners that
 * forward to seven click handlers. It keeps each clicked view so that unbind can detach those
 * listeners and clear the fields, and unbind can run only once.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.xiaomi.xy.sportscamera.R;

public class XYLoginActivity_ViewBinding<T extends XYLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry click listeners, kept only so unbind can remove those listeners.
   */
  private View miClickView;
  private View wechatClickView;
  private View weiboClickView;
  private View skipClickView;
  private View changeClickView;
  private View agreementClickView;
  private View backClickView;

  public XYLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, using the description string in
    // its message; castView then checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.login_mi, "field 'tvMi' and method 'onMiLoginClick'");
    target.tvMi = Utils.castView(view, R.id.login_mi, "field 'tvMi'", ImageView.class);
    miClickView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not start a
    // second login before the handler disables the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMiLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wechat, "field 'tvWechat' and method 'onWechatLoginClick'");
    target.tvWechat = Utils.castView(view, R.id.login_wechat, "field 'tvWechat'", ImageView.class);
    wechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatLoginClick();
      }
    });
    // The Facebook LoginButton gets no listener here; its taps are handled by the callback that
    // initFacebookLogin registers.
    target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.login_facebook, "field 'tvFacebook'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.login_weibo, "field 'tvWeibo' and method 'onWeiboLoginClick'");
    target.tvWeibo = Utils.castView(view, R.id.login_weibo, "field 'tvWeibo'", ImageView.class);
    weiboClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeiboLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onSkipCLick'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChange, "field 'tvChange' and method 'onChangeServerClick'");
    target.tvChange = Utils.castView(view, R.id.tvChange, "field 'tvChange'", TextView.class);
    changeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeServerClick();
      }
    });
    // rlBlock, title and container only fill their fields and have no click handler.
    target.rlBlock = Utils.findRequiredViewAsType(source, R.id.rlBlock, "field 'rlBlock'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement' and method 'onAgreementClick'");
    target.tvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    agreementClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, com.xiaomi.xy.sportscamera.R.id.title, "field 'title'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind, target is null, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMi = null;
    target.tvWechat = null;
    target.tvFacebook = null;
    target.tvWeibo = null;
    target.tvSkip = null;
    target.tvChange = null;
    target.rlBlock = null;
    target.tvAgreement = null;
    target.back = null;
    target.title = null;
    target.container = null;

    // Clearing the listeners drops the references they hold to the activity, so the views no
    // longer keep it reachable.
    miClickView.setOnClickListener(null);
    miClickView = null;
    wechatClickView.setOnClickListener(null);
    wechatClickView = null;
    weiboClickView.setOnClickListener(null);
    weiboClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    changeClickView.setOnClickListener(null);
    changeClickView = null;
    agreementClickView.setOnClickListener(null);
    agreementClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
