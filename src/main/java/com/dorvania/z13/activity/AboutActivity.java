/*
 * Shows the About screen from settings: loads its layout, then applies the background, back button
 * and title through helpers inherited from BaseActivity.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;


public class AboutActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xy.sportscamera.R.layout.activity_about);
        setupBackGround();
        setupLeftBackButton();
        setTitle(com.xiaomi.xy.sportscamera.R.string.setting_about);
    }

}
