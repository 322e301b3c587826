/*
 * bind looks up the required R.id.titleBar view through the finder and casts it into the target's
 * titleBar field, and unbind sets that field back to null.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraVideoSplendidActivity$$ViewBinder<T extends CameraVideoSplendidActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    }

    @Override public void unbind(T target) {
        target.titleBar = null;
    }
}
