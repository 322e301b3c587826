/*
 * Event carrying a key string and a value string in public, mutable fields.
 */
package com.dorvania.z13.event;

public class SettingChangedEvent {

    public String key;
    public String value;

    public SettingChangedEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }


}
