/*
 * Sets an activity's status-bar colour; before Lollipop the bar is left as it is.
 */
package com.dorvania.z13.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Colours the status bar with the colour resource. */
    public static void setColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only while the window draws its system-bar
            // backgrounds, so this flag comes first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
