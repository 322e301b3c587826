/*
 * Fills the four view fields of a PushSettingActivity from its layout and nulls them on unbind.
 * Every lookup is required, so the source view must already contain this layout.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class PushSettingActivity_ViewBinding<T extends PushSettingActivity> implements Unbinder {
    protected T target;


    public PushSettingActivity_ViewBinding(T target, View source) {
        this.target = target;


        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The fully qualified R is the same class as the imported one, so these ids resolve the
        // same way as the progressBar id.
        target.titleBar = Utils.findRequiredViewAsType(source, com.xiaomi.xy.sportscamera.R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
        target.mCheckBox1 = Utils.findRequiredViewAsType(source, com.xiaomi.xy.sportscamera.R.id.switch1, "field 'mCheckBox1'", CheckBox.class);
        target.mCheckBox2 = Utils.findRequiredViewAsType(source, com.xiaomi.xy.sportscamera.R.id.switch2, "field 'mCheckBox2'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so calling it twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progressBar = null;
        target.titleBar = null;
        target.mCheckBox1 = null;
        target.mCheckBox2 = null;

        this.target = null;
    }
}
