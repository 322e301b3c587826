/* Stand-in for the AMap SDK (com.amap.api is not served): a map that draws nothing; it keeps its markers, camera target and location layer. */
package com.amap.api.maps2d.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
