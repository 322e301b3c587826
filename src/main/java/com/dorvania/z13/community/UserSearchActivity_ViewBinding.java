/*
 * Finds the search screen's four required views in a source view and stores them in the activity's
 * fields. unbind nulls those fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class UserSearchActivity_ViewBinding<T extends UserSearchActivity> implements Unbinder {
  protected T target;

  public UserSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // class.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.tvCancelSearch = Utils.findRequiredViewAsType(source, R.id.tv_cancel_search, "field 'tvCancelSearch'", TextView.class);
    target.mTabView = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabView'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editSearch = null;
    target.tvCancelSearch = null;
    target.mTabView = null;
    target.mViewPager = null;

    this.target = null;
  }
}
