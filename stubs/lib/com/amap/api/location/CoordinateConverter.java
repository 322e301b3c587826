/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    public CoordinateConverter(Context context) {
    }

    /** AMap data covers China (roughly 3.8..53.6 N, 73.6..135.1 E). */
    public boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude > 3.8 && latitude < 53.6 && longitude > 73.6 && longitude < 135.1;
    }
}
