/*
 * A LinearLayout that inflates its layout into itself and exposes setters for one reminder
 * TextView's background, text and text colour.
 */
package com.dorvania.z13.community.net;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class NoNetWorkView extends LinearLayout {
    private View rootView;
    private TextView remindText;
    private Context context;

    public NoNetWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument constructor funnels here; context must be stored before initView runs,
     * because initView inflates through it.
     */
    public NoNetWorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.no_network_view, this);
        remindText = (TextView) rootView.findViewById(R.id.tvNoContentRemind);
    }

    /**
     * setBackgroundColor takes a colour value, not a resource id, and so does setTextColor below;
     * setRemindContent instead takes a string resource id.
     */
    public void setRemindBg(int bgId) {
        remindText.setBackgroundColor(bgId);
    }

    public void setRemindContent(int remindId) {
        remindText.setText(remindId);
    }

    public void setRemindContentColor(int colorId) {
        remindText.setTextColor(colorId);
    }
}
