/*
 * Assigns ClubActivity's three bound views by looking them up by id in the given root view, and
 * clears them again on unbind. unbind can run only once: it drops target, so a second call throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ClubActivity_ViewBinding<T extends ClubActivity> implements Unbinder {
    protected T target;

    public ClubActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type.
        target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'customTitleBar'", CustomTitleBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.customTitleBar = null;
        target.viewPager = null;
        target.tabLayout = null;

        this.target = null;
    }
}
