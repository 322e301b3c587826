/*
 * Binds the club detail screen's views into fields of the given activity and connects six of them
 * to click handlers on that activity; unbind undoes all of it. The constructor finds each view by
 * resource id inside the source view. The lookups are required lookups, so a missing or wrongly
 * typed view fails during binding, with a message that names the field. Views that carry a click
 * listener are also kept in private fields, because unbind has to detach those listeners after it
 * has nulled the activity's own fields. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ClubDetailActivity_ViewBinding<T extends ClubDetailActivity> implements Unbinder {
  /**
   * Kept so that unbind clears the same activity's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * This field and the five after it hold the clickable views for unbind. groupChat has no
   * activity field at all, and the other views' activity fields are already null by the time their
   * listeners are removed.
   */
  private View clubImageView;

  private View clubNameView;

  private View clubNumberView;

  private View joinClubView;

  private View moreLayoutView;

  private View groupChatView;

  public ClubDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    // Reused for each view that needs both a field and a listener: it is found once as a plain
    // View, cast to the field's type, saved, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.clubImage, "field 'clubImage' and method 'onImageClick'");
    target.clubImage = Utils.castView(view, R.id.clubImage, "field 'clubImage'", ImageView.class);
    clubImageView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls onImageClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clubName, "field 'clubName' and method 'onNameClick'");
    target.clubName = Utils.castView(view, R.id.clubName, "field 'clubName'", TextView.class);
    clubNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clubNumber, "field 'clubNumber' and method 'onNumberClick'");
    target.clubNumber = Utils.castView(view, R.id.clubNumber, "field 'clubNumber'", TextView.class);
    clubNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberClick();
      }
    });
    target.clubDesc = Utils.findRequiredViewAsType(source, R.id.clubDesc, "field 'clubDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.joinClub, "field 'joinClub' and method 'onJoinClick'");
    target.joinClub = Utils.castView(view, R.id.joinClub, "field 'joinClub'", TextView.class);
    joinClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoinClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.more_layout, "field 'moreLayout' and method 'onMoreClick'");
    target.moreLayout = Utils.castView(view, R.id.more_layout, "field 'moreLayout'", LinearLayout.class);
    moreLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    target.clubLayout = Utils.findRequiredViewAsType(source, R.id.club_layout, "field 'clubLayout'", RelativeLayout.class);
    target.login_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'login_layout'", RelativeLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bulletinLayout = Utils.findRequiredViewAsType(source, R.id.bulletin_layout, "field 'bulletinLayout'", RelativeLayout.class);
    target.bulletinContent = Utils.findRequiredViewAsType(source, R.id.bulletin_content, "field 'bulletinContent'", TextView.class);
    target.equipmentLayout = Utils.findRequiredViewAsType(source, R.id.equipment_layout, "field 'equipmentLayout'", RelativeLayout.class);
    target.equipment = Utils.findRequiredViewAsType(source, R.id.equipment, "field 'equipment'", TextView.class);
    // line0 and line1 are bound as plain Views, with no cast.
    target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.imageBackground, "field 'imageBackground'", ImageView.class);
    target.layer = Utils.findRequiredViewAsType(source, R.id.layer, "field 'layer'", TextView.class);
    // groupChat is bound only for its click, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.groupChat, "method 'onGroupChat'");
    groupChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupChat();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that were
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.clubImage = null;
    target.clubName = null;
    target.clubNumber = null;
    target.clubDesc = null;
    target.joinClub = null;
    target.progressBar = null;
    target.moreLayout = null;
    target.clubLayout = null;
    target.login_layout = null;
    target.mAppBarLayout = null;
    target.title = null;
    target.bulletinLayout = null;
    target.bulletinContent = null;
    target.equipmentLayout = null;
    target.equipment = null;
    target.line0 = null;
    target.line1 = null;
    target.imageBackground = null;
    target.layer = null;

    // Listeners are removed through the saved views, since the activity's fields were nulled
    // above.
    clubImageView.setOnClickListener(null);
    clubImageView = null;
    clubNameView.setOnClickListener(null);
    clubNameView = null;
    clubNumberView.setOnClickListener(null);
    clubNumberView = null;
    joinClubView.setOnClickListener(null);
    joinClubView = null;
    moreLayoutView.setOnClickListener(null);
    moreLayoutView = null;
    groupChatView.setOnClickListener(null);
    groupChatView = null;

    // Clearing target arms the guard at the top of this method.
    this.target = null;
  }
}
