/*
 * Connects a LiveInfoActivity to its inflated layout. The constructor finds each required view
 * under the source view, casts it to the field's declared type and stores it on the target. Seven
 * of the views also get a debounced click listener that calls one of the target's handler methods.
 * Those clicked views are kept in private fields so that unbind can detach their listeners, then
 * clear every target field and the target reference. The constructor must run before the target
 * reads its view fields, and unbind may run only once per binding.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

/**
 * Generic in T so one binder serves LiveInfoActivity and any subclass; target stays non-null from
 * construction until unbind, which uses it as the already-cleared flag.
 */
public class LiveInfoActivity_ViewBinding<T extends LiveInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the picture view's listener; each of the following View fields
   * does the same for its own clicked view.
   */
  private View picView;

  private View tagView;

  private View nextView;

  private View progressView;

  private View customUrlView;

  private View weiboView;

  private View facebookView;

  /**
   * Utils.findRequiredView throws when an id is missing under source, so a layout without any of
   * these ids fails here rather than leaving a null field; the description string names the field
   * or method in that error.
   */
  public LiveInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    View view;
    // One lookup serves both the field and the click handler, so the cast field and the listener
    // refer to the same view instance.
    view = Utils.findRequiredView(source, R.id.ivPic, "field 'ivPic' and method 'onPicClick'");
    target.ivPic = Utils.castView(view, R.id.ivPic, "field 'ivPic'", ImageView.class);
    picView = view;
    // DebouncingOnClickListener ignores a second tap that arrives before clicks are re-enabled on
    // the main thread, so a quick double tap calls onPicClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddTag, "field 'tvAddTag' and method 'onTagClick'");
    target.tvAddTag = Utils.castView(view, R.id.tvAddTag, "field 'tvAddTag'", TextView.class);
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick();
      }
    });
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onClickNext'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    target.ivWeibo = Utils.findRequiredViewAsType(source, R.id.ivWeibo, "field 'ivWeibo'", ImageView.class);
    target.ivFacebook = Utils.findRequiredViewAsType(source, R.id.ivFacebook, "field 'ivFacebook'", ImageView.class);
    target.tvWeiboAuth = Utils.findRequiredViewAsType(source, R.id.tvWeiboAuth, "field 'tvWeiboAuth'", TextView.class);
    target.tvFacebookAuth = Utils.findRequiredViewAsType(source, R.id.tvFacebookAuth, "field 'tvFacebookAuth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pbLive, "field 'pbLive' and method 'onProgressBarClick'");
    target.pbLive = Utils.castView(view, R.id.pbLive, "field 'pbLive'", FrameLayout.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgressBarClick();
      }
    });
    target.ivCustom = Utils.findRequiredViewAsType(source, R.id.ivCustom, "field 'ivCustom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.customUrlLayout, "field 'customUrlLayout' and method 'onCustormClick'");
    target.customUrlLayout = Utils.castView(view, R.id.customUrlLayout, "field 'customUrlLayout'", LinearLayout.class);
    customUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustormClick();
      }
    });
    // llWeibo and llFacebook have no field on the target; they are bound only for clicks, so
    // weiboView and facebookView hold the only references.
    view = Utils.findRequiredView(source, R.id.llWeibo, "method 'onWeiboClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeiboClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFacebook, "method 'onFacebookClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and testing it for null makes a second unbind fail with
    // IllegalStateException instead of touching cleared fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ivPic = null;
    target.tvAddTag = null;
    target.etTitle = null;
    target.tvNext = null;
    target.ivWeibo = null;
    target.ivFacebook = null;
    target.tvWeiboAuth = null;
    target.tvFacebookAuth = null;
    target.pbLive = null;
    target.ivCustom = null;
    target.customUrlLayout = null;

    // Listeners are removed before the view references are dropped, because each anonymous
    // listener captures target and would otherwise keep the activity reachable from its views.
    picView.setOnClickListener(null);
    picView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    progressView.setOnClickListener(null);
    progressView = null;
    customUrlView.setOnClickListener(null);
    customUrlView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;

    // Clearing target last marks the binding as released for the null check at the top.
    this.target = null;
  }
}
