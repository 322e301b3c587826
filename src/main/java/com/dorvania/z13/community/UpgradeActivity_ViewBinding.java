/*
 * Butter Knife binding for UpgradeActivity. The constructor looks up the four views in source,
 * assigns them to the activity's fields, and attaches debounced click listeners that forward to
 * the matching handlers. unbind reverses all of this and may run only once.
 */
package com.dorvania.z13.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class UpgradeActivity_ViewBinding<T extends UpgradeActivity> implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View agreementView;

    private View confirmView;

    private View cancelView;

    public UpgradeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the view is missing or has the wrong type; the quoted text names the field in
        // the error message.
        target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement' and method 'onAgreementClick'");
        target.tvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
        agreementView = view;
        // The debouncing listener lets quick repeated taps trigger the handler once instead of
        // several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClick'");
        target.confirm = Utils.castView(view1, R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.cancel, "field 'cancle' and method 'onCancelClick'");
        target.cancle = Utils.castView(view2, R.id.cancel, "field 'cancle'", TextView.class);
        cancelView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of failing on the already-cleared views.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.notice = null;
        target.tvAgreement = null;
        target.confirm = null;
        target.cancle = null;

        agreementView.setOnClickListener(null);
        agreementView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
