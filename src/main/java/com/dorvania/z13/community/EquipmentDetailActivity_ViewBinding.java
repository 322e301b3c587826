/*
 * Connects EquipmentDetailActivity's annotated fields to views inside a given source view and
 * wires three click handlers. The constructor looks up each view by id through Utils, which fails
 * on a missing or wrongly typed view. It keeps the clicked views so unbind can detach their
 * listeners. unbind reverses all of this once: it clears every field and listener, then drops the
 * target, so a second call throws IllegalStateException.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.community.widget.EquipmentTagListView;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

/**
 * The bound T extends EquipmentDetailActivity, so the same binding also accepts subclasses of the
 * activity.
 */
public class EquipmentDetailActivity_ViewBinding<T extends EquipmentDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The three click-bound views are held here, apart from the target's fields, so unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View equipmentImageView;

  private View reportView;

  private View reportBottomView;

  public EquipmentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    // The image serves both a field and a click method. It is found once as a plain View, cast for
    // the field, kept, and given a listener that calls onImageClick.
    view = Utils.findRequiredView(source, R.id.equipment_img, "field 'equipmentImage' and method 'onImageClick'");
    target.equipmentImage = Utils.castView(view, R.id.equipment_img, "field 'equipmentImage'", ImageView.class);
    equipmentImageView = view;
    // ButterKnife's DebouncingOnClickListener passes each accepted click to doClick, which
    // forwards it to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.tagListView, "field 'tagListView'", EquipmentTagListView.class);
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'descLayout'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.note1_layout = Utils.findRequiredViewAsType(source, R.id.note1_layout, "field 'note1_layout'", LinearLayout.class);
    target.note1_desc = Utils.findRequiredViewAsType(source, R.id.note1_desc, "field 'note1_desc'", TextView.class);
    target.note2_layout = Utils.findRequiredViewAsType(source, R.id.note2_layout, "field 'note2_layout'", LinearLayout.class);
    target.note2_desc = Utils.findRequiredViewAsType(source, R.id.note2_desc, "field 'note2_desc'", TextView.class);
    target.equipmentName = Utils.findRequiredViewAsType(source, R.id.equipment_name, "field 'equipmentName'", TextView.class);
    target.note1 = Utils.findRequiredViewAsType(source, R.id.note1, "field 'note1'", TextView.class);
    target.note2 = Utils.findRequiredViewAsType(source, R.id.note2, "field 'note2'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // report and report_bottom follow the same pattern, mapping to the report and reportBottom
    // methods.
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'report'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", TextView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_bottom, "field 'reportBottom' and method 'reportBottom'");
    target.reportBottom = Utils.castView(view, R.id.report_bottom, "field 'reportBottom'", TextView.class);
    reportBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportBottom();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.equipmentImage = null;
    target.tagLayout = null;
    target.tagListView = null;
    target.descLayout = null;
    target.desc = null;
    target.note1_layout = null;
    target.note1_desc = null;
    target.note2_layout = null;
    target.note2_desc = null;
    target.equipmentName = null;
    target.note1 = null;
    target.note2 = null;
    target.progressBar = null;
    target.report = null;
    target.reportBottom = null;

    // Listeners are removed from the kept views so taps no longer call into the activity.
    equipmentImageView.setOnClickListener(null);
    equipmentImageView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    reportBottomView.setOnClickListener(null);
    reportBottomView = null;

    this.target = null;
  }
}
