/*
 * Wires MenuRightFragment's views at bind time. It looks up the three annotated fields and
 * attaches a click listener to each of eight views, forwarding the click to the matching handler.
 * The views are kept in fields so that unbind can remove those listeners, clear the target's
 * fields and drop the target. A second unbind then throws.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class MenuRightFragment_ViewBinding<T extends MenuRightFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  protected T target;

  private View viewContent;

  private View viewMenuFilm;

  private View viewMenuMix;

  private View viewMenuPanoramic;

  private View viewMenuHdr;

  private View viewMenuPlanet;

  private View viewMenuPart;

  private View viewUnderwater;

  /**
   * Every lookup is required, so a layout missing any of these ids makes the constructor throw
   * instead of leaving a field null.
   */
  public MenuRightFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivFilm = Utils.findRequiredViewAsType(source, R.id.ivFilm, "field 'ivFilm'", ImageView.class);
    target.ivMix = Utils.findRequiredViewAsType(source, R.id.ivMix, "field 'ivMix'", ImageView.class);
    target.llMenus = Utils.findRequiredViewAsType(source, R.id.llMenus, "field 'llMenus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llContent, "method 'onContentClick'");
    viewContent = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick();
      }
    });
    // Each menu item follows the same pattern: look up the view, keep it for unbind, and forward
    // its click to the target's method.
    view = Utils.findRequiredView(source, R.id.llMenuFilm, "method 'onMenuFilmClick'");
    viewMenuFilm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuFilmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuMix, "method 'onMenuMixClick'");
    viewMenuMix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMixClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuPanoramic, "method 'onMenuPanoramicClick'");
    viewMenuPanoramic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPanoramicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuHdr, "method 'onMenuHdrClick'");
    viewMenuHdr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuHdrClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuPlanet, "method 'onMenuPlanetClick'");
    viewMenuPlanet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPlanetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuPart, "method 'onMenuPartClick'");
    viewMenuPart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llUnderwater, "method 'onMenuUnderWaterClick'");
    viewUnderwater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuUnderWaterClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFilm = null;
    target.ivMix = null;
    target.llMenus = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewMenuFilm.setOnClickListener(null);
    viewMenuFilm = null;
    viewMenuMix.setOnClickListener(null);
    viewMenuMix = null;
    viewMenuPanoramic.setOnClickListener(null);
    viewMenuPanoramic = null;
    viewMenuHdr.setOnClickListener(null);
    viewMenuHdr = null;
    viewMenuPlanet.setOnClickListener(null);
    viewMenuPlanet = null;
    viewMenuPart.setOnClickListener(null);
    viewMenuPart = null;
    viewUnderwater.setOnClickListener(null);
    viewUnderwater = null;

    this.target = null;
  }
}
