/*
 * Binds the views of MainActivity's layout to the activity's fields when constructed, and clears
 * them again in unbind. The constructor looks up each view in source by resource id and assigns it
 * to the target. unbind nulls the same fields and drops the target, so a second call throws.
 */
package com.dorvania.z13.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.community.widget.TabLayout;
import com.dorvania.z13.widget.SingleButtonMenu;
import com.xiaomi.xy.sportscamera.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class; the quoted string names the field in that error.
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlprogress, "field 'rlProgress'", RelativeLayout.class);
        target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", SingleButtonMenu.class);
        target.tvScrollTip = Utils.findRequiredViewAsType(source, R.id.tvScrollTip, "field 'tvScrollTip'", TextView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.id_drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        // No type is given here, so any View found under this id is accepted.
        target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind finds target already null and fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlProgress = null;
        target.bottomMenu = null;
        target.tvScrollTip = null;
        target.mDrawerLayout = null;
        target.viewPager = null;
        target.tabLayout = null;
        target.contentView = null;

        // After this the binder holds nothing and cannot be reused.
        this.target = null;
    }
}
