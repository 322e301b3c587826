/* Stand-in for the AMap SDK (com.amap.api is not served): a map that draws nothing; it keeps its markers, camera target and location layer. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
