package com.norvavan.video.encode;

import android.content.Context;
import android.media.CamcorderProfile;
import android.os.Build;

public class DeviceSupport {
    public static boolean canEncode(com.googlecode.mp4parser.c.b s, Context c) {
        // Below API 18 this reports false. Otherwise the larger of b() and a() must not exceed the
        // QUALITY_HIGH profile's videoFrameWidth.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        } else {
            CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            int enc = Math.max(s.b_3.b(), s.b_3.a());
            int supported = cp.videoFrameWidth;
            return supported >= enc;
        }

    }
}
