/*
 * Binds the guide view's pager and indicator row to their ids in the source view, throwing if
 * either is missing. Unbind nulls both fields so the target stops holding those views.
 */
package com.dorvania.z13.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.xiaomi.xy.sportscamera.R;

public class AppFirstLoaderGudieView$$ViewBinder<T extends AppFirstLoaderGudieView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // The quoted field name is used in the error raised when the id is missing or has the
        // wrong type.
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vPager, "field 'viewPager'"), R.id.vPager, "field 'viewPager'");
        target.llIndicator = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llIndicator, "field 'llIndicator'"), R.id.llIndicator, "field 'llIndicator'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.llIndicator = null;
    }
}
