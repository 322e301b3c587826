/*
 * Static helpers that change an activity's window. One pair lets the content run under a
 * transparent status bar, and the other hides both the status bar and the navigation bar.
 */
package com.dorvania.z13.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.priberex.common.util.DensityUtil;

/**
 * Screen sizes (from DensityUtil) and window flags for full-screen and see-through status bars.
 */
public class DisplayUtil extends DensityUtil {

    public static void makeStatusBarTransparent(Activity activity) {
        // Dark icons are the default.
        makeStatusBarTransparent(activity, true);
    }

    /**
     * Lets the layout run under a transparent status bar; darkIcons asks for dark status icons
     * (for light backgrounds).
     */
    public static void makeStatusBarTransparent(Activity activity, boolean darkIcons) {
        if (activity == null)
            return;
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Light-status-bar icons exist only from API 23. Below that, the icons keep their default
        // colour.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        // The translucent flag must be off and system-bar backgrounds must be on, or the window
        // ignores the colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void makeFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets a swipe bring the bars back for a moment before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
