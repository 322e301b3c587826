/*
 * Compound view that inflates the signature-editing layout into itself and exposes its EditText as
 * signEdit. The three constructors share initView, so signEdit is set however the view is created.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.priberex.common.util.StringUtil;
import com.xiaomi.xy.sportscamera.R;

public class ChangeSignNameView extends RelativeLayout {
    public EditText signEdit;

    public ChangeSignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChangeSignNameView(Context context) {
        super(context);
        initView();
    }

    public ChangeSignNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflateLayout();
        setupListeners();
    }

    private void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.change_sign_layout, this, true);
        signEdit = (EditText) findViewById(R.id.edit);
    }

    private void setupListeners() {
    }

    /**
     * The current signature becomes the hint, not the text, so the user types a fresh value; a
     * value StringUtil reports as empty keeps the existing hint.
     */
    public void setDefaultValue(String value) {
        if (!StringUtil.isEmpty(value)) {
            signEdit.setHint(value);
        }
    }

}
