/*
 * Shows the video-category screen from the camera_found_category layout, with the base activity's
 * back button and background, and keeps a reference to its category grid.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.xiaomi.xy.sportscamera.R;

public class SnsCategoryActivity extends BaseActivity {
    private GridView cateGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_found_category);

        setupLeftBackButton();
        setupBackGround();
        setTitle(R.string.sns_video_category);
        cateGrid = (GridView) findViewById(R.id.grid_categories);
    }


}
