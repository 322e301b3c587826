/*
 * Binds SnsWebViewActivity's title bar and progress bar with ButterKnife and clears both in
 * unbind, which throws if called a second time.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.WebViewTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class SnsWebViewActivity_ViewBinding<T extends SnsWebViewActivity> implements Unbinder {
    protected T target;

    public SnsWebViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", WebViewTitleBar.class);
        // The progress bar id is taken from the Google Play services R class, not the app's own.
        target.progressBar = Utils.findRequiredViewAsType(source, com.google.android.gms.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.progressBar = null;

        this.target = null;
    }
}
