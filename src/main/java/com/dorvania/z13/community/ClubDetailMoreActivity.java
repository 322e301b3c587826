/*
 * Shows a club's name, number and memo, which arrive as extras in the starting intent. The memo
 * text can be selected, and the title bar's left button acts as back navigation.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class ClubDetailMoreActivity extends BaseActivity {

    private String clubName;
    private int clubNumber;
    private String clubMemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail_more);
        clubName = getIntent().getStringExtra("CLUB_NAME");
        // If the number extra is missing, the screen shows 0.
        clubNumber = getIntent().getIntExtra("CLUB_NUMBER", 0);
        clubMemo = getIntent().getStringExtra("CLUB_MEMO");
        ((TextView)findViewById(R.id.clubName)).setText(clubName);
        TextView clubMemoView = ((TextView)findViewById(R.id.clubDesc));
        clubMemoView.setText(clubMemo);
        clubMemoView.setTextIsSelectable(true);
        ((TextView)findViewById(R.id.clubNumber)).setText("" + clubNumber);
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {}

            @Override
            public void onRightClick() {}
        });

    }
}
