/*
 * Binds the image-cache label and the title bar, and routes clicks on the two cache rows to the
 * activity's handlers through debouncing listeners that drop rapid repeat clicks. unbind detaches
 * those listeners and nulls every reference, and a second unbind throws.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ClearCacheActivity_ViewBinding<T extends ClearCacheActivity> implements Unbinder {
    protected T target;

    private View viewClearChatCache;
    private View viewImageCache;

    public ClearCacheActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvImageCache = Utils.findRequiredViewAsType(source, R.id.tvImageCache, "field 'tvImageCache'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        view = Utils.findRequiredView(source, R.id.llImageCache, "method 'clearImageCache'");
        // The row view is kept so unbind can remove its listener later.
        viewImageCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final and captured, so the click reaches the activity that was bound,
                // not any later one.
                target.clearImageCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.llClearChatCache, "method 'clearChatCache'");
        viewClearChatCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearChatCache();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tvImageCache = null;
        target.titleBar = null;

        // The listener is removed before the reference is dropped, so the row no longer holds the
        // listener.
        viewImageCache.setOnClickListener(null);
        viewImageCache = null;

        viewClearChatCache.setOnClickListener(null);
        viewClearChatCache = null;

        this.target = null;
    }
}
