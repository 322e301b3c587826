package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.StringUtils;

/**
 * Wraps change_sign_layout. signEdit is public so callers can read the edited signature text.
 */
public class ChangeSignNameView extends RelativeLayout {

    public EditText signEdit;

    public ChangeSignNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ChangeSignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ChangeSignNameView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        inflateLayout();
        setupListeners();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.change_sign_layout, this, true);
        signEdit = (EditText) findViewById(R.id.edit);
    }

    private void setupListeners() {
    }

    /**
     * An empty value leaves the field as it is. Otherwise the cursor is placed at the end, so
     * typing appends to the text.
     */
    public void setDefaultValue(String nickValue) {
        if (!StringUtils.isEmpty(nickValue)) {
            signEdit.setText(nickValue);
            signEdit.setSelection(nickValue.length());
        }
    }

}
