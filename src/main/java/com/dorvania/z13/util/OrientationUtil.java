/*
 * Adds a landscape check, read from the context's current resource configuration, to the density
 * helpers it extends.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.res.Configuration;

import com.priberex.common.util.DensityUtil;

public class OrientationUtil extends DensityUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
