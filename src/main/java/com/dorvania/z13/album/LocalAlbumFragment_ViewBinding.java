/*
 * Binds LocalAlbumFragment's views for ButterKnife. The constructor fills the fragment's
 * package-private view fields by id and routes ivRightMenu clicks to clickRightMenu through a
 * debouncing listener. unbind undoes all of this in one pass.
 */
package com.dorvania.z13.album;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.AlbumDownloadMenu;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LocalAlbumFragment_ViewBinding<T extends LocalAlbumFragment> implements Unbinder {
  protected T target;

  private View rightMenuView;

  public LocalAlbumFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type. The quoted
    // string names the field or method in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.downloadMenu = Utils.findRequiredViewAsType(source, R.id.downloadMenu, "field 'downloadMenu'", AlbumDownloadMenu.class);
    target.tlAlbum = Utils.findRequiredViewAsType(source, R.id.tlAlbum, "field 'tlAlbum'", TabLayout.class);
    rightMenuView = Utils.findRequiredView(source, R.id.ivRightMenu, "method 'clickRightMenu'");
    rightMenuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickRightMenu();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.view_pager = null;
    target.downloadMenu = null;
    target.tlAlbum = null;

    rightMenuView.setOnClickListener(null);
    rightMenuView = null;

    this.target = null;
  }
}
