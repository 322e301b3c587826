/*
 * Plain entity read and written by SportsCameraDao. macAdress maps to the primary-key column
 * MAC_ADRESS, and ssid and password map to nullable text columns. Nothing here checks the values.
 */
package com.alvanex.devicedao;

/**
 * A camera the phone has joined: its Wi-Fi BSSID (the key), SSID and password. Table SPORTS_CAMERA
 * of device_db.
 */
public class SportsCamera {

    /**
     * Must be non-null before an insert, because the DAO binds it without a null check to a NOT
     * NULL key column.
     */
    private String macAdress;
    private String ssid;
    private String password;

    public SportsCamera() {
    }

    public SportsCamera(String macAdress) {
        this.macAdress = macAdress;
    }

    public SportsCamera(String macAdress, String ssid, String password) {
        this.macAdress = macAdress;
        this.ssid = ssid;
        this.password = password;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
