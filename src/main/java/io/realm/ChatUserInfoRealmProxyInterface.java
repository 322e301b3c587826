package io.realm;

/**
 * What the Realm annotation processor generates for ChatUserInfo: the accessor interface its
 * model implements.
 */
public interface ChatUserInfoRealmProxyInterface {
    String realmGet$icon();

    void realmSet$icon(String value);

    int realmGet$isv();

    void realmSet$isv(int value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$sign();

    void realmSet$sign(String value);

    String realmGet$userId();

    void realmSet$userId(String value);
}
