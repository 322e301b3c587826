package com.dorvania.z13.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size and density as the activity it was made for sees them.
 */
public class DisplayHelper {
    private final DisplayMetrics metrics;

    public DisplayHelper(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }
}
