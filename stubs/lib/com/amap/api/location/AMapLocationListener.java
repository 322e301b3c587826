/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
