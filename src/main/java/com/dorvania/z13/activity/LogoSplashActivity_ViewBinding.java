/*
 * Connects LogoSplashActivity's skip button, version text, splash image and video view to their
 * ids in the given source view. No click handlers are set here; the activity attaches its own.
 * unbind clears the four fields and throws if it is called a second time.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class LogoSplashActivity_ViewBinding<T extends LogoSplashActivity> implements Unbinder {
  protected T target;

  public LogoSplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this call fail, with the quoted field name in
    // the message.
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.splashImage = Utils.findRequiredViewAsType(source, R.id.ivSplash, "field 'splashImage'", ImageView.class);
    target.vvSplash = Utils.findRequiredViewAsType(source, R.id.vvSplash, "field 'vvSplash'", VideoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null below, so this check catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSkip = null;
    target.tvVersion = null;
    target.splashImage = null;
    target.vvSplash = null;

    this.target = null;
  }
}
