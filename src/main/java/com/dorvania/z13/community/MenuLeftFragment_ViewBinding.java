/*
 * Connects MenuLeftFragment's layout to its fields and click handlers, and undoes that in unbind.
 * The constructor assigns six views to fields on the target. For eight clickable views it installs
 * a debounced listener that calls the matching target method, and keeps each of those views in a
 * private field. unbind nulls the target's fields, removes each listener through the kept views
 * and drops the target; calling it twice throws IllegalStateException.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CircleImageView;
import com.xiaomi.xy.sportscamera.R;

public class MenuLeftFragment_ViewBinding<T extends MenuLeftFragment> implements Unbinder {
    protected T target;

    /**
     * These clickable views are kept only so unbind can detach their listeners; the target never
     * receives them.
     */
    private View headLayout;
    private View userInfoView;
    private View feedbackView;
    private View shoppingView;
    private View rateView;
    private View settingView;
    private View chatView;
    private View noticeView;

    /**
     * target is final because every anonymous listener below captures it.
     */
    public MenuLeftFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.headImage = Utils.findRequiredViewAsType(source, R.id.head_show, "field 'headImage'", CircleImageView.class);
        target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTv'", TextView.class);
        target.mUserSign = Utils.findRequiredViewAsType(source, R.id.user_sign, "field 'mUserSign'", TextView.class);
        target.isV = Utils.findRequiredViewAsType(source, R.id.v, "field 'isV'", ImageView.class);
        target.messageCount = Utils.findRequiredViewAsType(source, R.id.messageCount, "field 'messageCount'", TextView.class);
        target.tvchatcount = Utils.findRequiredViewAsType(source, R.id.tvchatcount, "field 'tvchatcount'", TextView.class);
        // One local is reused for every clickable view, so each result is copied to its own field
        // before the next lookup overwrites it.
        View view;
        // The description names the handler method, so a missing head_layout id is reported
        // against onHeadClick.
        view = Utils.findRequiredView(source, R.id.head_layout, "method 'onHeadClick'");
        headLayout = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onHeadClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // This calls the captured target directly, and unbind removes the listener, so
                // after unbind it is no longer reached.
                target.onHeadClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_info, "method 'onUserInfoClick'");
        userInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserInfoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.app_feedback, "method 'onFeedBack'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFeedBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping, "method 'onShoppingClick'");
        shoppingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShoppingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rate, "method 'onRate'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRate();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onSettingClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSettingClick();
            }
        });
        // The chat id routes to onrlChat and the notice id below to onMessageClick, so ids and
        // handler names must be matched here, not by name.
        view = Utils.findRequiredView(source, R.id.chat, "method 'onrlChat'");
        chatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onrlChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.notice, "method 'onMessageClick'");
        noticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMessageClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, before any listener removal could fail on
        // an already nulled view field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headImage = null;
        target.mUserNameTv = null;
        target.mUserSign = null;
        target.isV = null;
        target.messageCount = null;
        target.tvchatcount = null;

        // Each listener is removed before its field is nulled, because that field is this binder's
        // only reference to the view; a listener left attached would still hold the target.
        headLayout.setOnClickListener(null);
        headLayout = null;
        userInfoView.setOnClickListener(null);
        userInfoView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        shoppingView.setOnClickListener(null);
        shoppingView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        chatView.setOnClickListener(null);
        chatView = null;
        noticeView.setOnClickListener(null);
        noticeView = null;

        // Clearing target last marks the binding as released for the check above.
        this.target = null;
    }
}
