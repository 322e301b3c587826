/*
 * Shows one local image, whose path comes from the "targetpath" extra, with a back button in the
 * title bar and a button that opens the editor on that image.
 */
package com.dorvania.z13.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvania.z13.pictureedit.EditLauncher;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;

public class ShowPicActivity extends Activity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private ImageView imageView;
    private String imagePath;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEditAndShare_showpic: {
                // Uses the path stored in onCreate, so the editor opens the same file that is
                // shown.
                EditLauncher.startEditWithTagsNoEffect(this, imagePath, null, true, false, null);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpic);
        findViewById(R.id.btnEditAndShare_showpic).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.vpCameraMediaShow_showpic);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar_showpic);
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Kept in a field because onClick needs it again after the image is loaded.
        imagePath = getIntent().getStringExtra("targetpath");
        GlideImageLoader.displayLocalImage(this, imagePath, imageView, R.drawable.album_details_photo);
    }
}
