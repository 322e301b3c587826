/*
 * Binds TutorialActivity's title bar, website label and scan button by id, and clears them again
 * in unbind.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
    protected T target;

    public TutorialActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The titleBar field comes from the lowercase titlebar id. Each lookup throws if the view
        // is missing or of the wrong class.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", CustomTitleBar.class);
        target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", TextView.class);
        target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a repeated unbind, since target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.titleBar = null;
        target.website = null;
        target.scan = null;

        this.target = null;
    }
}
