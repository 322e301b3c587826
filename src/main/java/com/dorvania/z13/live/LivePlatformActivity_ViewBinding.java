/*
 * Connects a LivePlatformActivity to its inflated layout. The constructor looks up every required
 * view by id, casts it to the field's type and assigns it to the activity. It then attaches
 * debounced click listeners that call onCustormClick, onWeiboClick, onFacebookClick and
 * onYouTubeClick. Views carrying a listener are kept in private fields so that unbind can detach
 * them before clearing the activity's fields and its own target reference. The binding must exist
 * before the activity reads any bound field, and unbind may be called once.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LivePlatformActivity_ViewBinding<T extends LivePlatformActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove its listener; the next three fields do the same for the Weibo,
   * Facebook and YouTube rows, which have no field on the activity.
   */
  private View customUrlClickView;

  private View weiboLoginView;

  private View facebookLoginView;

  private View youtubeLoginView;

  /**
   * findRequiredView throws if an id is absent, so a layout lacking any bound id fails at bind
   * time; the description string names the field or method in that error.
   */
  public LivePlatformActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.ivWeibo = Utils.findRequiredViewAsType(source, R.id.ivWeibo, "field 'ivWeibo'", ImageView.class);
    target.ivFacebook = Utils.findRequiredViewAsType(source, R.id.ivFacebook, "field 'ivFacebook'", ImageView.class);
    target.tvWeiboAuth = Utils.findRequiredViewAsType(source, R.id.tvWeiboAuth, "field 'tvWeiboAuth'", TextView.class);
    target.tvFacebookAuth = Utils.findRequiredViewAsType(source, R.id.tvFacebookAuth, "field 'tvFacebookAuth'", TextView.class);
    target.ivCustom = Utils.findRequiredViewAsType(source, R.id.ivCustom, "field 'ivCustom'", ImageView.class);
    View view;
    // customUrlLayout is both a field and a click target, so one lookup feeds both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.customUrlLayout, "field 'customUrlLayout' and method 'onCustormClick'");
    target.customUrlLayout = Utils.castView(view, R.id.customUrlLayout, "field 'customUrlLayout'", LinearLayout.class);
    customUrlClickView = view;
    // DebouncingOnClickListener ignores a second tap that arrives before clicks are re-enabled, so
    // one quick double tap opens the custom URL screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustormClick();
      }
    });
    target.pbLive = Utils.findRequiredViewAsType(source, R.id.pbLive, "field 'pbLive'", FrameLayout.class);
    target.ivYouTube = Utils.findRequiredViewAsType(source, R.id.ivYouTube, "field 'ivYouTube'", ImageView.class);
    target.tvYouTubeAuth = Utils.findRequiredViewAsType(source, R.id.tvYouTubeAuth, "field 'tvYouTubeAuth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llWeibo, "method 'onWeiboClick'");
    weiboLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeiboClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFacebook, "method 'onFacebookClick'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llYouTube, "method 'onYouTubeClick'");
    youtubeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYouTubeClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ivWeibo = null;
    target.ivFacebook = null;
    target.tvWeiboAuth = null;
    target.tvFacebookAuth = null;
    target.ivCustom = null;
    target.customUrlLayout = null;
    target.pbLive = null;
    target.ivYouTube = null;
    target.tvYouTubeAuth = null;

    // Each listener captures target, so removing the listeners before dropping the view references
    // stops the views from keeping the activity reachable.
    customUrlClickView.setOnClickListener(null);
    customUrlClickView = null;
    weiboLoginView.setOnClickListener(null);
    weiboLoginView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    youtubeLoginView.setOnClickListener(null);
    youtubeLoginView = null;

    this.target = null;
  }
}
