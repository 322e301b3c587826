/*
 * Declares a realmGet$/realmSet$ pair for each of the CameraDevice model's eight fields, all of
 * them String, from camera and device types through MAC, serial and versions to the Wi-Fi
 * password, for Realm's generated proxy to implement over the stored row.
 */
package io.realm;

/**
 * What the Realm annotation processor generates for CameraDevice: the accessor interface its
 * model implements.
 */
public interface CameraDeviceRealmProxyInterface {
    String realmGet$cameraType();

    void realmSet$cameraType(String value);

    String realmGet$deviceHwVersion();

    void realmSet$deviceHwVersion(String value);

    String realmGet$deviceMac();

    void realmSet$deviceMac(String value);

    String realmGet$deviceNick();

    void realmSet$deviceNick(String value);

    String realmGet$deviceSn();

    void realmSet$deviceSn(String value);

    String realmGet$deviceSwVersion();

    void realmSet$deviceSwVersion(String value);

    String realmGet$deviceType();

    void realmSet$deviceType(String value);

    String realmGet$wifiPsw();

    void realmSet$wifiPsw(String value);
}
