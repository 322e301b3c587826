/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Reports the fixed position FIX once per startLocation, on the main thread. */
public class AMapLocationClient {
    public static AMapLocation FIX = fix();
    private AMapLocationListener listener;
    private boolean started;

    private static AMapLocation fix() {
        AMapLocation l = new AMapLocation("standin");
        l.setLatitude(22.5431);
        l.setLongitude(114.0579);
        l.setCity("Shenzhen");
        l.setCityCode("0755");
        l.setPoiName("Civic Center");
        return l;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(FIX);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
