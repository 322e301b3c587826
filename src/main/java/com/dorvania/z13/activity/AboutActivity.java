package com.dorvania.z13.activity;

import android.os.Bundle;

import com.ant.liao.R;

/**
 * About screen that shows a background, a back button and the about title.
 */
public class AboutActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.string.hello);
        setupBackGround();
        setupLeftBackButton();
        setTitle(com.xiaomi.xy.sportscamera.R.string.setting_about);
    }

}
