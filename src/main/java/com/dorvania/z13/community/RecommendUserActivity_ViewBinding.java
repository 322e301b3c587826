/*
 * Fills the three @BindView fields of a RecommendUserActivity from a source view and later clears
 * them. The constructor looks each view up by id through Utils.findRequiredViewAsType, which also
 * casts it to the field's type. unbind sets those fields and its own target to null, so a second
 * unbind throws IllegalStateException.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class RecommendUserActivity_ViewBinding<T extends RecommendUserActivity> implements Unbinder {
    protected T target;

    public RecommendUserActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefresh'", BaseSwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.swipeRefresh = null;
        target.listView = null;

        this.target = null;
    }
}
