/*
 * Binds CommunityFragment's six view fields by id from the root view it is given, and sets them
 * all back to null on unbind. It assigns the fields directly, which works because they are
 * package-private in CommunityFragment and this class is in the same package.
 */
package com.dorvania.z13.community;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class CommunityFragment_ViewBinding<T extends CommunityFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws when the id is absent from the layout or names a view of another type, so
   * fragment_community must contain all six views.
   */
  public CommunityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tlCommunity = Utils.findRequiredViewAsType(source, R.id.tlCommunity, "field 'tlCommunity'", TabLayout.class);
    target.vpCommunity = Utils.findRequiredViewAsType(source, R.id.vpCommunity, "field 'vpCommunity'", ViewPager.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.ivPost = Utils.findRequiredViewAsType(source, R.id.ivPost, "field 'ivPost'", ImageView.class);
    target.noNetwork = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'noNetwork'", TextView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'tvMenu'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlCommunity = null;
    target.vpCommunity = null;
    target.ivSearch = null;
    target.ivPost = null;
    target.noNetwork = null;
    target.tvMenu = null;

    this.target = null;
  }
}
