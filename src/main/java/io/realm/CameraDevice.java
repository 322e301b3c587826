/*
 * Describes a camera device record for Realm storage, with eight string properties keyed by the
 * serial number. Each constructor first lets a proxy subclass inject its context, then assigns
 * through the realmSet$ methods. On a proxy, the values therefore go to its overridden setters
 * rather than straight into the fields here. The realmGet$/realmSet$ pairs simply read and write
 * the fields, and toString reads back through the getters.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import java.io.Serializable;

public class CameraDevice extends RealmObject implements CameraDeviceRealmProxyInterface,Serializable {
    /**
     * Primary key: no two stored objects can share the same serial number.
     */
    @PrimaryKey
    public String deviceSn;
    public String deviceMac;
    public String deviceNick;
    public String cameraType;
    public String deviceType;
    public String deviceSwVersion;
    public String deviceHwVersion;
    public String wifiPsw;

    /**
     * No-argument constructor, the form Realm uses when it creates instances itself.
     */
    public CameraDevice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public CameraDevice(String deviceSn, String deviceMac, String deviceNick, String cameraType, String deviceType, String deviceSwVersion, String deviceHwVersion,String wifiPsw) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Goes through the setters instead of the fields, so a proxy subclass that overrides them
        // receives every value.
        realmSet$deviceSn(deviceSn);
        realmSet$deviceMac(deviceMac);
        realmSet$deviceNick(deviceNick);
        realmSet$cameraType(cameraType);
        realmSet$deviceType(deviceType);
        realmSet$deviceSwVersion(deviceSwVersion);
        realmSet$deviceHwVersion(deviceHwVersion);
        realmSet$wifiPsw(wifiPsw);
    }


    /**
     * Plain field access, which only takes effect where a subclass does not override these
     * methods.
     */
    @Override
    public String realmGet$cameraType() {
        return cameraType;
    }

    @Override
    public String realmGet$deviceHwVersion() {
        return deviceHwVersion;
    }

    @Override
    public String realmGet$deviceMac() {
        return deviceMac;
    }

    @Override
    public String realmGet$deviceNick() {
        return deviceNick;
    }

    @Override
    public String realmGet$deviceSn() {
        return deviceSn;
    }

    @Override
    public String realmGet$deviceSwVersion() {
        return deviceSwVersion;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public String realmGet$wifiPsw() {
        return wifiPsw;
    }

    /**
     * Setters only store the value and do no checks, so null is kept as is.
     */
    @Override
    public void realmSet$cameraType(String value) {
        cameraType = value;
    }

    @Override
    public void realmSet$deviceHwVersion(String value) {
        deviceHwVersion = value;
    }

    @Override
    public void realmSet$deviceMac(String value) {
        deviceMac = value;
    }

    @Override
    public void realmSet$deviceNick(String value) {
        deviceNick = value;
    }

    @Override
    public void realmSet$deviceSn(String value) {
        deviceSn = value;
    }

    @Override
    public void realmSet$deviceSwVersion(String value) {
        deviceSwVersion = value;
    }

    @Override
    public void realmSet$deviceType(String value) {
        deviceType = value;
    }

    @Override
    public void realmSet$wifiPsw(String value) {
        wifiPsw = value;
    }

    @Override
    public String toString() {
        // Builds the text from the getters, so on a proxy it shows what the overridden getters
        // return rather than these fields.
        return "CameraDevice{" +
                "deviceSn='" + realmGet$deviceSn() + '\'' +
                ", deviceMac='" + realmGet$deviceMac() + '\'' +
                ", deviceNick='" + realmGet$deviceNick() + '\'' +
                ", cameraType='" + realmGet$cameraType() + '\'' +
                ", deviceType='" + realmGet$deviceType() + '\'' +
                ", deviceSwVersion='" + realmGet$deviceSwVersion() + '\'' +
                ", deviceHwVersion='" + realmGet$deviceHwVersion() + '\'' +
                ", wifiPsw='" + realmGet$wifiPsw() + '\'' +
                '}';
    }
}
