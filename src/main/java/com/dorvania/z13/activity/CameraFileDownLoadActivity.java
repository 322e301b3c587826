package com.dorvania.z13.activity;

import android.os.Bundle;

import com.dorvania.z13.fragment.CameraFileDownLoadFragmentV3;
import com.xiaomi.xy.sportscamera.R;

/**
 * The download list on its own screen (opened from the viewers' download counter): the files
 * downloading from the camera and those already on the phone.
 */
public class CameraFileDownLoadActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_file_download);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flDownload, new CameraFileDownLoadFragmentV3()).commit();
        }
    }
}
