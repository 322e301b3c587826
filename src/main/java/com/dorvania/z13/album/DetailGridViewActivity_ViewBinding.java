/*
 * Looks up bottomMenu, leftButton and rightButton by id in the source view and assigns them to the
 * activity's fields, throwing if any of them is missing or has the wrong type. unbind nulls all
 * three fields and the target reference.
 */
package com.dorvania.z13.album;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.DoubleButtonMenu;
import com.xiaomi.xy.sportscamera.R;

public class DetailGridViewActivity_ViewBinding<T extends DetailGridViewActivity> implements Unbinder {
    protected T target;

    public DetailGridViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", DoubleButtonMenu.class);
        target.leftButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'leftButton'", ImageView.class);
        target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a repeated call throws instead of
        // clearing anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bottomMenu = null;
        target.leftButton = null;
        target.rightButton = null;

        this.target = null;
    }
}
