/*
 * Binds ShareActivity's view fields to views found in an inflated layout, in the pattern of a
 * ButterKnife generated binder. The constructor looks up each view by id in the source view and
 * assigns it into the target's fields. unbind() sets the same fields back to null and drops the
 * target, so it can run only once per binding.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomGridView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails with an exception if the id is missing from source or the view
   * has another type. The quoted text names the field in that error message.
   */
  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
    target.rllRemind = Utils.findRequiredViewAsType(source, R.id.rllRemind, "field 'rllRemind'", RelativeLayout.class);
    target.rcyReferListView = Utils.findRequiredViewAsType(source, R.id.rcyReferList, "field 'rcyReferListView'", RecyclerView.class);
    target.gridSharePlatformListView = Utils.findRequiredViewAsType(source, R.id.gridSharePlatformList, "field 'gridSharePlatformListView'", CustomGridView.class);
    target.tvAlsoShare = Utils.findRequiredViewAsType(source, R.id.also_share, "field 'tvAlsoShare'", TextView.class);
    target.imgMediaPreview = Utils.findRequiredViewAsType(source, R.id.ivCommunityShareImage, "field 'imgMediaPreview'", ImageView.class);
    target.imgPlayIcon = Utils.findRequiredViewAsType(source, R.id.ivPlayIcon, "field 'imgPlayIcon'", ImageView.class);
    // This one is bound as a plain View with no cast, so any view type with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.tag_line, "field 'line'");
    target.tvAddTag = Utils.findRequiredViewAsType(source, R.id.tvAddTag, "field 'tvAddTag'", TextView.class);
    target.llSwitchTips = Utils.findRequiredViewAsType(source, R.id.llSwitchTips, "field 'llSwitchTips'", LinearLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pinpoint = Utils.findRequiredViewAsType(source, R.id.pinpoint, "field 'pinpoint'", ImageView.class);
    target.cancelLocation = Utils.findRequiredViewAsType(source, R.id.cancelLocation, "field 'cancelLocation'", ImageView.class);
    target.addToClub = Utils.findRequiredViewAsType(source, R.id.tvAddClub, "field 'addToClub'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call finds target already null and throws, instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mReportEdit = null;
    target.rllRemind = null;
    target.rcyReferListView = null;
    target.gridSharePlatformListView = null;
    target.tvAlsoShare = null;
    target.imgMediaPreview = null;
    target.imgPlayIcon = null;
    target.line = null;
    target.tvAddTag = null;
    target.llSwitchTips = null;
    target.location = null;
    target.pinpoint = null;
    target.cancelLocation = null;
    target.addToClub = null;
    target.progressBar = null;
    target.post = null;

    // Clearing the reference is what makes the guard above fire on any later unbind().
    this.target = null;
  }
}
