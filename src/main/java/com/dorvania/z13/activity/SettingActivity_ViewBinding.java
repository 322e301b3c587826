/*
 * Binds SettingActivity's views and click handlers with ButterKnife's runtime helpers. The
 * constructor looks up each view id in source and, where the activity has a matching field, casts
 * the view and stores it on target. For each clickable view it attaches a
 * DebouncingOnClickListener that calls the activity's @OnClick method. Every clickable view is
 * also kept in a private field here, because unbind needs it to detach the listener after the
 * target's fields are cleared. unbind nulls every field it set, detaches each listener and drops
 * target, and a second call throws.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    /**
     * The activity being bound; null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * One field per view that gets a click listener, thirteen in all, including views with no
     * matching activity field such as llClearCache or llYi.
     */
    private View llVersionView;
    private View llSwitchLanguageView;
    private View llFwUpgradeView;
    private View logoutView;
    private View signoutView;
    private View deleteView;
    private View llDevelopView;
    private View llPushSettingView;
    private View llClearCacheView;
    private View ll4kView;
    private View aboutPermissionView;
    private View aboutPolicyView;
    private View llYiView;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming the quoted description when the id
        // is missing from source. castView throws when the view is not of the expected class.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.llVersion, "field 'llVersion' and method 'onAppVersionClick'");
        target.llVersion = Utils.castView(view, R.id.llVersion, "field 'llVersion'", LinearLayout.class);
        llVersionView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap on a row
        // runs its handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAppVersionClick();
            }
        });
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llFwUpgrade, "field 'llFwUpgrade' and method 'onFwUpgradeClick'");
        target.llFwUpgrade = Utils.castView(view, R.id.llFwUpgrade, "field 'llFwUpgrade'", LinearLayout.class);
        llFwUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFwUpgradeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llSwitchLanguage, "field 'llSwitchLanguage' and method 'onSwitchLanguageClick'");
        target.llSwitchLanguage = Utils.castView(view, R.id.llSwitchLanguage, "field 'llSwitchLanguage'", LinearLayout.class);
        llSwitchLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchLanguageClick();
            }
        });
        target.tvCache = Utils.findRequiredViewAsType(source, R.id.tvCache, "field 'tvCache'", TextView.class);
        // The logout view binds both the logoutBtn field and onLogoutClick; the signout view
        // further down calls the same method but has no field.
        view = Utils.findRequiredView(source, R.id.logout, "field 'logoutBtn' and method 'onLogoutClick'");
        target.logoutBtn = Utils.castView(view, R.id.logout, "field 'logoutBtn'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick();
            }
        });
        // These two are plain View fields with no cast and no listener; the activity only toggles
        // their visibility.
        target.signoutLayout = Utils.findRequiredView(source, R.id.signoutLayout, "field 'signoutLayout'");
        target.deleteWithLogoutLayout = Utils.findRequiredView(source, R.id.deleteWithLogoutLayout, "field 'deleteWithLogoutLayout'");
        view = Utils.findRequiredView(source, R.id.llDevelop, "field 'llDevelop' and method 'onDevelopClick'");
        target.llDevelop = Utils.castView(view, R.id.llDevelop, "field 'llDevelop'", LinearLayout.class);
        llDevelopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDevelopClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llPushSetting, "field 'llPushSetting' and method 'onPushSettingClick'");
        target.llPushSetting = Utils.castView(view, R.id.llPushSetting, "field 'llPushSetting'", LinearLayout.class);
        llPushSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPushSettingClick();
            }
        });
        target.tvNewVer = Utils.findRequiredViewAsType(source, R.id.tvNewVer, "field 'tvNewVer'", TextView.class);
        // From here on the views are click-only: the activity has no field for them, so only this
        // binding holds them.
        view = Utils.findRequiredView(source, R.id.llClearCache, "method 'onClearCacheClick'");
        llClearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearCacheClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll4k, "method 'onClick4K'");
        ll4kView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick4K();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.signout, "method 'onLogoutClick'");
        signoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_permission, "method 'onPermissionClick'");
        aboutPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPermissionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.about_policy, "method 'onPolicyClick'");
        aboutPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPolicyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.llYi, "method 'onYiClick'");
        llYiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onYiClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target's fields drops the activity's references to its views.
        target.titleBar = null;
        target.llVersion = null;
        target.tvVersion = null;
        target.llFwUpgrade = null;
        target.llSwitchLanguage = null;
        target.tvCache = null;
        target.logoutBtn = null;
        target.signoutLayout = null;
        target.deleteWithLogoutLayout = null;
        target.llDevelop = null;
        target.llPushSetting = null;
        target.tvNewVer = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the activity.
        llVersionView.setOnClickListener(null);
        llVersionView = null;
        llFwUpgradeView.setOnClickListener(null);
        llFwUpgradeView = null;
        llSwitchLanguageView.setOnClickListener(null);
        llSwitchLanguageView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        llDevelopView.setOnClickListener(null);
        llDevelopView = null;
        llPushSettingView.setOnClickListener(null);
        llPushSettingView = null;
        llClearCacheView.setOnClickListener(null);
        llClearCacheView = null;
        ll4kView.setOnClickListener(null);
        ll4kView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        signoutView.setOnClickListener(null);
        signoutView = null;
        aboutPermissionView.setOnClickListener(null);
        aboutPermissionView = null;
        aboutPolicyView.setOnClickListener(null);
        aboutPolicyView = null;
        llYiView.setOnClickListener(null);
        llYiView = null;

        // Clearing target last marks the binding as spent for the check at the top.
        this.target = null;
    }
}
