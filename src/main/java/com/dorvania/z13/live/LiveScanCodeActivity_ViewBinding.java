/*
 * Connects LiveScanCodeActivity to its layout. The constructor finds each required view by id,
 * stores it in the matching activity field, and gives tvScanSuccess and tvGotoWeibo debounced
 * click listeners that call onSuccessClick and onGotoWeiboClick. It keeps those two views so that
 * unbind can detach their listeners, then clear every field and its own target.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveScanCodeActivity_ViewBinding<T extends LiveScanCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set in the constructor.
   */
  private View viewScanSuccess;

  private View viewGotoWeibo;

  /**
   * Fills the fields before any activity code reads them. A missing or wrongly typed view fails
   * here rather than at first use.
   */
  public LiveScanCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivCode = Utils.findRequiredViewAsType(source, R.id.ivCode, "field 'ivCode'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    // tvTutorial, tvHotDotTutorial and tvBackHome get no listener here; initViews attaches theirs.
    View view;
    view = Utils.findRequiredView(source, R.id.tvScanSuccess, "field 'tvScanSuccess' and method 'onSuccessClick'");
    target.tvScanSuccess = Utils.castView(view, R.id.tvScanSuccess, "field 'tvScanSuccess'", TextView.class);
    viewScanSuccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuccessClick();
      }
    });
    target.tvGotoDetail = Utils.findRequiredViewAsType(source, R.id.tvGotoDetail, "field 'tvGotoDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGotoWeibo, "field 'tvGotoWeibo' and method 'onGotoWeiboClick'");
    target.tvGotoWeibo = Utils.castView(view, R.id.tvGotoWeibo, "field 'tvGotoWeibo'", TextView.class);
    viewGotoWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotoWeiboClick();
      }
    });
    target.tvTutorial = Utils.findRequiredViewAsType(source, R.id.tvTutorial, "field 'tvTutorial'", TextView.class);
    target.tvHotDotTutorial = Utils.findRequiredViewAsType(source, R.id.tvHotDotTutorial, "field 'tvHotDotTutorial'", TextView.class);
    target.tvBackHome = Utils.findRequiredViewAsType(source, R.id.tvBackHome, "field 'tvBackHome'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCode = null;
    target.titleBar = null;
    target.tvScanSuccess = null;
    target.tvGotoDetail = null;
    target.tvGotoWeibo = null;
    target.tvTutorial = null;
    target.tvHotDotTutorial = null;
    target.tvBackHome = null;

    viewScanSuccess.setOnClickListener(null);
    viewScanSuccess = null;
    viewGotoWeibo.setOnClickListener(null);
    viewGotoWeibo = null;

    this.target = null;
  }
}
