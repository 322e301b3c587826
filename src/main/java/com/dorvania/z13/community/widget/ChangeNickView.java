package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.StringUtils;

/**
 * Wraps change_nickname_layout. nickEdit is public so callers can read the edited name.
 */
public class ChangeNickView extends RelativeLayout {
    public EditText nickEdit;

    public ChangeNickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflateLayout();
        setupListeners();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.change_nickname_layout, this, true);
        nickEdit = (EditText) findViewById(R.id.edit);
    }

    private void setupListeners() {
    }

    /**
     * An empty value leaves the field as it is. Otherwise the cursor is placed after the text, so
     * typing appends to it.
     */
    public void setDefaultValue(String nickValue) {
        if (!StringUtils.isEmpty(nickValue)) {
            nickEdit.setText(nickValue);
            nickEdit.setSelection(nickValue.length());
        }
    }

    public ChangeNickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ChangeNickView(Context context) {
        super(context);
        initialize();
    }
}
