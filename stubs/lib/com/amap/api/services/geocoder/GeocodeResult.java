/* Stand-in for the AMap SDK (com.amap.api is not served): a fixed position and a small local POI list, no network; reverse geocoding gives the point's coordinates as its address. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
