package com.norvavan.video.encode;

import android.content.Context;
import android.media.CamcorderProfile;
import android.os.Build;

public class DeviceSupport {
    public static boolean canEncode(VideoSegment.MediaSource s, Context c) {
        // Below API 18 this reports false. Otherwise the larger of width and height must not exceed the
        // QUALITY_HIGH profile's videoFrameWidth.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        } else {
            CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            int enc = Math.max(s.getSize().getHeight(), s.getSize().getWidth());
            return cp.videoFrameWidth >= enc;
        }

    }
}
