/*
 * Runs an export when created. One clip, test.mp4 from external storage, is cropped to 640×640,
 * limited to its first 5 s and played at double speed, then written to output.mp4 beside it, with
 * progress and completion logged.
 */
package com.norvavan.video.encode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import java.io.File;
import java.io.IOException;

public class AVTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // By the formula in segmentsOf, the clip's playback length is 5 s / 2 = 2.5 s.
        AVQueue avQueue = new AVQueue(SegmentOptions.defaults().
                setSourceFile(new File(Environment.getExternalStorageDirectory() + "/test.mp4")).setSpeed(2.0F).setCropRect(new Size(640, 640).toRect()
        ).setTimeRange(VETimeRange.start(0.0).withEnd(5.0)).build());


        try {
            avQueue.export(new File(Environment.getExternalStorageDirectory() + "/output.mp4"), new Size(640, 640), this, new AVQueue.ExportListener() {
                @Override
                public void onProgress(float v) {
                    Log.e("avTest", "progress = " + v);
                }

                @Override
                public void onComplete(boolean complete, Exception e) {
                    Log.e("avTest", "completion = " + complete);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
