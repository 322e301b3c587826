/* Stand-in for the AMap SDK (com.amap.api is not served): a map that draws nothing; it keeps its markers, camera target and location layer. */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
