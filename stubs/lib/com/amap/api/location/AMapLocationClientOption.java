/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setGpsFirst(boolean b) { return this; }
    public AMapLocationClientOption setHttpTimeOut(long ms) { return this; }
    public AMapLocationClientOption setInterval(long ms) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean b) { return this; }
    public AMapLocationClientOption setOnceLocation(boolean b) { return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean b) { return this; }
}
