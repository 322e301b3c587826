/* Stand-in for the AMap SDK (com.amap.api is not served): a map that draws nothing; it keeps its markers, camera target and location layer. */
package com.amap.api.maps2d.model;

public class MarkerOptions {
    float anchorU, anchorV;
    BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
