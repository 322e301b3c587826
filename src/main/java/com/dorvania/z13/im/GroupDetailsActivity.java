/*
 * Shows the group-detail layout and nothing else; no data is loaded or bound.
 */
package com.dorvania.z13.im;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xiaomi.xy.sportscamera.R;

/**
 * 群组详情
 */
public class GroupDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
    }
}
