/*
 * Binds and releases the four view fields of ExifShowDialog. The constructor looks each one up by
 * id in the inflated view and assigns it, and unbind sets them back to null. Each lookup throws if
 * its id is missing or has the wrong type.
 */
package com.dorvania.z13.community.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ExifShowDialog_ViewBinding<T extends ExifShowDialog> implements Unbinder {
    protected T target;

    public ExifShowDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.rvExif = Utils.findRequiredViewAsType(source, R.id.rvExif, "field 'rvExif'", RecyclerView.class);
        target.rvExif2 = Utils.findRequiredViewAsType(source, R.id.rvExif2, "field 'rvExif2'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyView'");
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'tvModel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvExif = null;
        target.rvExif2 = null;
        target.emptyView = null;
        target.tvModel = null;

        this.target = null;
    }
}
