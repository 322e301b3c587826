/* Stand-in for the AMap SDK (com.amap.api is not served): a map that draws nothing; it keeps its markers, camera target and location layer. */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
