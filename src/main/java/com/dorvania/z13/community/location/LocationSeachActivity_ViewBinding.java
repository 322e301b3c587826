/*
 * Butter Knife binding for LocationSeachActivity: the constructor finds each view by id in the
 * source view and stores it in the activity's fields, and unbind sets those fields back to null.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.dorvania.z13.community.location;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LocationSeachActivity_ViewBinding<T extends LocationSeachActivity> implements Unbinder {
  /**
   * Held only until unbind; once it is null, the bindings count as cleared.
   */
  protected T target;

  public LocationSeachActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // description goes into the error, so a layout change shows up at bind time.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.tvCleanHistory = Utils.findRequiredViewAsType(source, R.id.tvCleanHistory, "field 'tvCleanHistory'", TextView.class);
    target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
    target.rllHistory = Utils.findRequiredViewAsType(source, R.id.rllHistory, "field 'rllHistory'", RelativeLayout.class);
    // The field name differs from the layout id: rcySearchList comes from rcyUserSearchList, just
    // as progressPagingLoad comes from pbLoad and tvLoadResultStatus from tvLoadStatus.
    target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyUserSearchList, "field 'rcySearchList'", RecyclerView.class);
    target.rcyHistoryList = Utils.findRequiredViewAsType(source, R.id.rcyHistoryList, "field 'rcyHistoryList'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
    target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
    target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
    target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references lets the views be collected even if the activity object outlives
    // its layout.
    target.editSearch = null;
    target.tvCleanHistory = null;
    target.tvDefaultSearchStatus = null;
    target.rllHistory = null;
    target.rcySearchList = null;
    target.rcyHistoryList = null;
    target.llProgress = null;
    target.llLoadPaging = null;
    target.progressPagingLoad = null;
    target.tvLoadResultStatus = null;
    target.rllSrearchParent = null;
    target.titleBar = null;

    // Clearing target is what lets the check above catch a repeated unbind.
    this.target = null;
  }
}
