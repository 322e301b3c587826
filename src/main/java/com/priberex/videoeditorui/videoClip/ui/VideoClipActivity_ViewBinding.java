/*
 * Wires a VideoClipActivity to its inflated layout. The constructor looks up each required view
 * under source by id, casts it into the matching activity field, and gives seven of them click
 * listeners that call activity methods such as doBack, doNext, doPlay and showSpeedList. Those
 * seven views are also kept in this object's own fields so that unbind can detach their listeners
 * later. The constructor must run before the activity uses any bound field, and unbind undoes both
 * the field assignments and the listeners, once.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VideoClipActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private VideoClipActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the other six view fields
   * below serve the same purpose.
   */
  private View viewImgBack;

  private View viewTvNext;

  private View viewRlSaveProgress;

  private View viewIvPlay;

  private View viewTvFastShare;

  private View viewImgVideoPreviewSwitch;

  private View viewLlSpeedTools;

  public VideoClipActivity_ViewBinding(final VideoClipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'doBack'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so rapid taps do not reach doBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'doNext'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNext();
      }
    });
    // Views without click handlers are found and cast in one step; a missing id or a view of the
    // wrong type fails here.
    target.squareLayout = Utils.findRequiredViewAsType(source, R.id.squareLayout, "field 'squareLayout'", SquareLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mPlayerView'", ClipVideoView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvWarningMessage, "field 'tvPreview'", TextView.class);
    // Setting a click listener makes the save-progress overlay consume taps rather than pass them
    // to views beneath it. Each tap calls onNull.
    view = Utils.findRequiredView(source, R.id.rlSaveProgress, "field 'rlSaveProgress' and method 'onNull'");
    target.rlSaveProgress = Utils.castView(view, R.id.rlSaveProgress, "field 'rlSaveProgress'", RelativeLayout.class);
    viewRlSaveProgress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNull();
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgressMessage, "field 'tvProgress'", TextView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvVideoDuration, "field 'tvVideoDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'doPlay'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doPlay();
      }
    });
    target.pbVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.pbVideoLoadProgress, "field 'pbVideoLoadProgress'", ProgressBar.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    view = Utils.findRequiredView(source, R.id.imgVideoPreviewSwitch, "field 'imgVideoPreviewSwitch' and method 'onPreviewSwitch'");
    target.imgVideoPreviewSwitch = Utils.castView(view, R.id.imgVideoPreviewSwitch, "field 'imgVideoPreviewSwitch'", ImageView.class);
    viewImgVideoPreviewSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewSwitch();
      }
    });
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.flVideoPreview = Utils.findRequiredViewAsType(source, R.id.flVideoPreview, "field 'flVideoPreview'", FrameLayout.class);
    target.rcySpeedList = Utils.findRequiredViewAsType(source, R.id.rcySpeedList, "field 'rcySpeedList'", RecyclerView.class);
    // The whole speed tools row is the click target for showSpeedList.
    view = Utils.findRequiredView(source, R.id.llSpeedTools, "field 'llSpeedTools' and method 'showSpeedList'");
    target.llSpeedTools = Utils.castView(view, R.id.llSpeedTools, "field 'llSpeedTools'", LinearLayout.class);
    viewLlSpeedTools = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSpeedList();
      }
    });
    target.imgSwitchSpeed = Utils.findRequiredViewAsType(source, R.id.imgSwitchSpeed, "field 'imgSwitchSpeed'", ImageView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFastShare, "field 'tvFastShare' and method 'onFastShare'");
    target.tvFastShare = Utils.castView(view, R.id.tvFastShare, "field 'tvFastShare'", TextView.class);
    viewTvFastShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFastShare();
      }
    });
  }

  @Override
  public void unbind() {
    VideoClipActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail with IllegalStateException
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be released; activity code must not use
    // them after unbind.
    target.imgBack = null;
    target.tvNext = null;
    target.squareLayout = null;
    target.mPlayerView = null;
    target.tvPreview = null;
    target.rlSaveProgress = null;
    target.tvProgress = null;
    target.tvVideoDuration = null;
    target.ivPlay = null;
    target.pbVideoLoadProgress = null;
    target.viewSegments = null;
    target.imgVideoPreviewSwitch = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.flVideoPreview = null;
    target.rcySpeedList = null;
    target.llSpeedTools = null;
    target.imgSwitchSpeed = null;
    target.tvSpeed = null;
    target.tvFastShare = null;

    // Removing each listener drops the reference to the activity that the anonymous listener held
    // through the view.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewRlSaveProgress.setOnClickListener(null);
    viewRlSaveProgress = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewImgVideoPreviewSwitch.setOnClickListener(null);
    viewImgVideoPreviewSwitch = null;
    viewLlSpeedTools.setOnClickListener(null);
    viewLlSpeedTools = null;
    viewTvFastShare.setOnClickListener(null);
    viewTvFastShare = null;
  }
}
