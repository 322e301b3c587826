/*
 * Connects a firmware download screen to its layout using Butter Knife. The constructor looks up
 * each view by id in the given root and stores it in the matching field of the target activity.
 * unbind later clears those same fields so the activity no longer holds the views. Binding must
 * come first, and unbind may run only once.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class FirmwareDownloadActivity_ViewBinding<T extends FirmwareDownloadActivity> implements Unbinder {
	/**
	 * Held until unbind and null afterwards, which is how a second unbind is detected.
	 */
	protected T target;

	public FirmwareDownloadActivity_ViewBinding(T target, View view) {
		this.target = target;
		// Each lookup throws an exception naming the field if the id is absent or the view has
		// another type, so a layout change shows up at bind time.
		target.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
		target.ivCameraModel = Utils.findRequiredViewAsType(view, R.id.ivCameraModel, "field 'ivCameraModel'",
				ImageView.class);
		target.tvSN = Utils.findRequiredViewAsType(view, R.id.tvSN, "field 'tvSN'", TextView.class);
		target.tvCameraVersion = Utils.findRequiredViewAsType(view, R.id.tvCameraVersion, "field 'tvCameraVersion'", TextView.class);
		target.rlOperationLayout = Utils.findRequiredViewAsType(view, R.id.rlOperationLayout,
				"field 'rlOperationLayout'", RelativeLayout.class);
		target.tvVersion = Utils.findRequiredViewAsType(view, R.id.tvVersion, "field 'tvVersion'", TextView.class);
		target.tvUpdataDesc = Utils.findRequiredViewAsType(view, R.id.tvUpdataDesc, "field 'tvUpdataDesc'", TextView.class);
		target.tvUpgradeContent = Utils.findRequiredViewAsType(view, R.id.tvUpgradeContent, "field 'tvUpgradeContent'", TextView.class);
		target.tvUploadTime = Utils.findRequiredViewAsType(view, R.id.tvUploadTime, "field 'tvUploadTime'", TextView.class);
		target.btnUpgrade = Utils.findRequiredViewAsType(view, R.id.btnUpgrade, "field 'btnUpgrade'", Button.class);
		target.btnReconnection = Utils.findRequiredViewAsType(view, R.id.btnReconnection, "field 'btnReconnection'", Button.class);
		// The field name and the view id differ here: the download progress bar is bound to
		// mSeekBar.
		target.mSeekBar = Utils.findRequiredViewAsType(view, R.id.downloadProgress, "field 'mSeekBar'", ProgressBar.class);
		target.rlBlock = Utils.findRequiredViewAsType(view, R.id.rlBlock, "field 'rlBlock'", LinearLayout.class);
	}

	@Override // butterknife.Unbinder
	public void unbind() {
		T target = this.target;
		if (target == null) {
			// Reached on a second unbind, because the first one set target to null.
			throw new IllegalStateException("Bindings already cleared.");
		}
		target.titleBar = null;
		target.ivCameraModel = null;
		target.tvSN = null;
		target.tvCameraVersion = null;
		target.rlOperationLayout = null;
		target.tvVersion = null;
		target.tvUpdataDesc = null;
		target.tvUpgradeContent = null;
		target.tvUploadTime = null;
		target.btnUpgrade = null;
		target.btnReconnection = null;
		target.mSeekBar = null;
		target.rlBlock = null;
		this.target = null;
	}
}
