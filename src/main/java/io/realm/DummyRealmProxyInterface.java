package io.realm;

/**
 * What the Realm annotation processor generates for Dummy: the accessor interface its model
 * implements.
 */
public interface DummyRealmProxyInterface {
    String realmGet$dummyField();

    void realmSet$dummyField(String value);
}
