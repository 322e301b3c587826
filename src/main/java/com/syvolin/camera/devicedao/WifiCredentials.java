package com.syvolin.camera.devicedao;

/**
 * A camera's Wi-Fi: its name (the device address), SSID and password.
 */
public class WifiCredentials {
    private String name;
    private String ssid;
    private String password;

    public WifiCredentials(String name, String ssid, String password) {
        this.name = name;
        this.ssid = ssid;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
