/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network. */
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
    private String city = "", cityCode = "", poiName = "", aoiName = "", address = "";
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorCode == 0 ? "success" : "error " + errorCode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getAoiName() { return aoiName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
