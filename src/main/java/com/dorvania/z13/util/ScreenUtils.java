package com.dorvania.z13.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size, orientation and navigation-bar checks, plus full-screen mode for players.
 */
public class ScreenUtils extends DisplayUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height of the whole display in pixels, system bars included. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when the real display is taller than the app's area, i.e. a navigation bar takes room. */
    public static boolean hasNavigationBar(Context context) {
        Point real = getScreenSize(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }

    public static void enterFullScreen(Activity activity) {
        makeFullScreen(activity);
    }
}
