/*
 * A LinearLayout that fills itself from the club_head_item layout and reports taps on its whole
 * area to one optional HeadClickListener. Every constructor runs the same init, so inflation and
 * click wiring happen whichever constructor is used.
 */
package com.dorvania.z13.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

public class ClubHeadView extends LinearLayout implements View.OnClickListener {
    private HeadClickListener listener;

    public interface HeadClickListener {
        void onHeadClick();
    }

    public ClubHeadView(Context context) {
        super(context);
        init();
    }

    public ClubHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ClubHeadView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.club_head_item, this, true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Logger.log("head view click");
        // With no listener set, a tap is only logged; setListener(null) returns the view to that
        // state.
        if (this.listener != null) {
            this.listener.onHeadClick();
        }
    }

    public void setListener(HeadClickListener headClickListener) {
        this.listener = headClickListener;
    }
}
