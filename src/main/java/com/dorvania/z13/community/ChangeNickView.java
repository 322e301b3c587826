/*
 * Compound view that inflates the nickname-editing layout into itself and exposes its EditText as
 * nickEdit. Each of the three constructors goes through initView, so nickEdit is set whichever one
 * the inflater or caller uses.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.priberex.common.util.StringUtil;
import com.xiaomi.xy.sportscamera.R;

public class ChangeNickView extends RelativeLayout {
    public EditText nickEdit;

    public ChangeNickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChangeNickView(Context context) {
        super(context);
        initView();
    }

    public ChangeNickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflateLayout();
        setupListeners();
    }

    private void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.change_nickname_layout, this, true);
        nickEdit = (EditText) findViewById(R.id.edit);
    }

    private void setupListeners() {
    }

    /**
     * The value is shown as a hint rather than text, so the field starts empty; a value StringUtil
     * reports as empty leaves the layout's hint in place.
     */
    public void setDefaultValue(String value) {
        if (!StringUtil.isEmpty(value)) {
            nickEdit.setHint(value);
        }
    }

}
