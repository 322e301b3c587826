/*
 * Extends the parent web view binding. super binds the inherited fields first, and then this class
 * binds the try row with a debounced click to onTryEffect, plus tvTry and titleBar. unbind clears
 * these three fields and removes the row's listener after the parent's own unbind.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.activity.SnsWebViewActivity_ViewBinding;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class RecEffectTutorialActivity_ViewBinding<T extends RecEffectTutorialActivity> extends SnsWebViewActivity_ViewBinding<T> {


    /**
     * Kept only so unbind can remove the try row's listener.
     */
    private View tryEffectView;

    public RecEffectTutorialActivity_ViewBinding(final T target, View source) {
        super(target, source);
        View view;

        view = Utils.findRequiredView(source, R.id.llTry, "field 'llTry' and method 'onTryEffect'");
        target.llTry = Utils.castView(view, R.id.llTry, "field 'llTry'", LinearLayout.class);
        tryEffectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTryEffect();
            }
        });
        target.tvTry = Utils.findRequiredViewAsType(source, R.id.tvTry, "field 'tvTry'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        // target is copied to a local before super.unbind, so the child fields can still be
        // cleared if the parent drops its reference.
        RecEffectTutorialActivity target = (RecEffectTutorialActivity) this.target;
        super.unbind();


        target.llTry = null;
        target.tvTry = null;
        target.titleBar = null;

        // Removing the listener stops the captured activity from being called or kept alive
        // through the view after unbind.
        tryEffectView.setOnClickListener(null);
        tryEffectView = null;
    }
}
