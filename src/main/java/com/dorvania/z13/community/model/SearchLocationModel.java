package com.dorvania.z13.community.model;

import java.io.Serializable;

/**
 * Serializable holder of a searched place: latitude, longitude, address, title, city name and city
 * code.
 */
public class SearchLocationModel implements Serializable {
    public double latitude;
    public double longitude;
    public String address;
    public String cityName;
    public String title;
    public String cityCode;
}
