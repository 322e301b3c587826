/*
 * Binds TodayBestActivity's title bar, category label and view pager, and sends clicks on the
 * category label to onClickCategory. unbind clears the fields and removes that click listener.
 */
package com.dorvania.z13.community;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class TodayBestActivity_ViewBinding<T extends TodayBestActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View categoryView;

    public TodayBestActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        // The category view is looked up once. It serves both as the field, after a checked cast
        // to TextView, and as the click target.
        View categoryView = Utils.findRequiredView(source, R.id.category, "field 'category' and method 'onClickCategory'");
        target.category = Utils.castView(categoryView, R.id.category, "field 'category'", TextView.class);
        this.categoryView = categoryView;
        // ButterKnife's debouncing listener suppresses repeated clicks in quick succession before
        // calling doClick.
        categoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCategory();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.titleBar = null;
        target.category = null;
        target.mViewPager = null;

        categoryView.setOnClickListener(null);
        categoryView = null;

        this.target = null;
    }
}
