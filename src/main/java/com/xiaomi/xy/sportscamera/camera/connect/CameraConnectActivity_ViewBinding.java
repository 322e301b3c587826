/*
 * Binds views from a camera-connect layout onto fields of a CameraConnectActivity and routes
 * clicks on the connect text to onConnectClick. The constructor looks up each required view in
 * source, casts it where a type is given, and assigns it to the target. unbind nulls those same
 * fields, detaches the click listener and forgets the target, so it can run only once per binding.
 */
package com.xiaomi.xy.sportscamera.camera.connect;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.ConnectCircleBar;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraConnectActivity_ViewBinding<T extends CameraConnectActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener, which refers to target.
     */
    private View connectView;

    public CameraConnectActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnectClick'");
        target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
        connectView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not
        // call onConnectClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onConnectClick();
            }
        });
        target.rlList = Utils.findRequiredViewAsType(source, R.id.rlList, "field 'rlList'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lvCameraList, "field 'mListView'", ListView.class);
        target.pbConnect = Utils.findRequiredViewAsType(source, R.id.pbConnect, "field 'pbConnect'", ProgressBar.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.rlCircle = Utils.findRequiredViewAsType(source, R.id.rlCircle, "field 'rlCircle'", RelativeLayout.class);
        target.cbConnect = Utils.findRequiredViewAsType(source, R.id.cbConnect, "field 'cbConnect'", ConnectCircleBar.class);
        target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tvCircle, "field 'tvCircle'", TextView.class);
        target.tvSearchTimeout = Utils.findRequiredViewAsType(source, R.id.tvSearchTimeout, "field 'tvSearchTimeout'", TextView.class);
        target.ivCircle = Utils.findRequiredViewAsType(source, R.id.ivCircle, "field 'ivCircle'", ImageView.class);
        // Bound as a plain View, so no cast is applied.
        target.coverCircle = Utils.findRequiredView(source, R.id.coverCircle, "field 'coverCircle'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.llChoiceDevece =
                Utils.findRequiredViewAsType(source, R.id.llChoiceDevece, "field 'llChoiceDevece'", LinearLayout.class);
        target.mYILogo = Utils.findRequiredViewAsType(source, R.id.camera_connect_yi_logo, "field 'mYILogo'",
                ImageView.class);
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'",
                ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvConnect = null;
        target.rlList = null;
        target.mListView = null;
        target.pbConnect = null;
        target.titleBar = null;
        target.rlCircle = null;
        target.cbConnect = null;
        target.tvCircle = null;
        target.tvSearchTimeout = null;
        target.ivCircle = null;
        target.coverCircle = null;
        target.tabLayout = null;
        target.llChoiceDevece = null;
        target.mYILogo = null;
        target.view_pager = null;

        // Clearing the listener removes the view's reference to the anonymous class that captured
        // target.
        connectView.setOnClickListener(null);
        connectView = null;

        this.target = null;
    }
}
