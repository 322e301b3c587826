/*
 * Binds the guide view's pager and indicator fields to views found in source when constructed, and
 * clears them on unbind.
 */
package com.dorvania.z13.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class AppFirstLoaderGudieView_ViewBinding<T extends AppFirstLoaderGudieView> implements Unbinder {
    protected T target;

    public AppFirstLoaderGudieView_ViewBinding(T target, View source) {
        this.target = target;
        // Throws IllegalStateException when the id is missing from source or the view has another
        // type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'viewPager'", ViewPager.class);
        target.llIndicator = Utils.findRequiredViewAsType(source, R.id.llIndicator, "field 'llIndicator'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.viewPager = null;
        target.llIndicator = null;
        this.target = null;
    }
}
