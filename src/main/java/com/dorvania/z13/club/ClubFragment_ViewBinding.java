/*
 * Binds four views of a ClubFragment's layout into its fields by resource id, and clears them
 * again on unbind. The tab layout, view pager and title bar are cast to their types, while the
 * gray layout stays a plain View.
 */
package com.dorvania.z13.club;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ClubFragment_ViewBinding<T extends ClubFragment> implements Unbinder {
    protected T target;

    public ClubFragment_ViewBinding(T t, View view) {
        this.target = t;
        t.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        t.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        t.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        t.grayLayout = Utils.findRequiredView(view, R.id.gray_layout, "field 'grayLayout'");
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding instance can be
        // unbound only once.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mTabLayout = null;
        t.mViewPager = null;
        t.titleBar = null;
        t.grayLayout = null;
        this.target = null;
    }
}
