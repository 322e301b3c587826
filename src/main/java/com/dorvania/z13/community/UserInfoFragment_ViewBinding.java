/*
 * Binds a UserInfoFragment's view fields and click handlers to views found in a source view, and
 * later undoes that binding. The constructor looks up each id, stores seven views in the target's
 * fields and wires eight views to target callbacks. Each clicked view is also kept in a private
 * field so unbind can detach its listener. unbind clears the target's fields, removes every
 * listener and drops the target. It can run only once after construction: a second call throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;

/**
 * T lets the binding serve UserInfoFragment and its subclasses; target stays set until unbind
 * nulls it, which is how a repeated unbind is detected.
 */
public class UserInfoFragment_ViewBinding<T extends UserInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Each of the eight view fields keeps a clicked view only so unbind can remove its listener;
   * they are non-null from the end of the constructor until unbind.
   */
  private View mineView;

  private View chatView;

  private View messageView;

  private View bbsView;

  private View faqView;

  private View rateView;

  private View shoppingView;

  private View settingView;

  public UserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // R.id.mine is both the profile field and a click target, so it is found once as a plain View
    // and then cast to LinearLayout; a missing id or wrong type makes Butter Knife throw with the
    // quoted description.
    view = Utils.findRequiredView(source, R.id.mine, "field 'profile' and method 'onMineClick'");
    target.profile = Utils.castView(view, R.id.mine, "field 'profile'", LinearLayout.class);
    mineView = view;
    // The listener captures the final target parameter, not this.target, so clicks still reach the
    // fragment until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick();
      }
    });
    // These views are only fields and get no listeners, so they are found and cast in one step and
    // unbind just nulls them.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_show, "field 'headImage'", CircleImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTv'", TextView.class);
    target.mUserSign = Utils.findRequiredViewAsType(source, R.id.user_sign, "field 'mUserSign'", TextView.class);
    target.isV = Utils.findRequiredViewAsType(source, R.id.v, "field 'isV'", ImageView.class);
    target.messageCount = Utils.findRequiredViewAsType(source, R.id.messageCount, "field 'messageCount'", TextView.class);
    target.tvchatcount = Utils.findRequiredViewAsType(source, R.id.tvchatcount, "field 'tvchatcount'", TextView.class);
    // From here views are bound only for clicks; the shared local view is reused, so each one is
    // copied to its own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.rlchat, "method 'onrlChat'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onrlChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_message, "method 'onMessageClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbs, "method 'onBBSClick'");
    bbsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBBSClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onFAQClick'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llRate, "method 'onRate'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping, "method 'onShoppingClick'");
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShoppingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onSettingClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; throwing here stops a second pass from calling
    // setOnClickListener on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profile = null;
    target.headImage = null;
    target.mUserNameTv = null;
    target.mUserSign = null;
    target.isV = null;
    target.messageCount = null;
    target.tvchatcount = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners and, through them, the fragment.
    mineView.setOnClickListener(null);
    mineView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    bbsView.setOnClickListener(null);
    bbsView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    settingView.setOnClickListener(null);
    settingView = null;

    this.target = null;
  }
}
