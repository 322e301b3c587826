package com.dorvania.z13.moments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/** The "use this effect" bar opens the page of the entry's tags. */
class BottomClickListener implements View.OnClickListener {
    private final MomentsDetailActivity activity;

    BottomClickListener(MomentsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tags = ((TextView) activity.findViewById(R.id.tvTags)).getText().toString();
        activity.startActivity(new Intent(activity, PhotoWithTagActivity.class).putExtra("user_bean", new UserBean(tags)));
    }
}
