package io.realm;

/**
 * What the Realm annotation processor generates for ImportMedia: the accessor interface its
 * model implements.
 */
public interface ImportMediaRealmProxyInterface {
    String realmGet$path();

    void realmSet$path(String value);

    long realmGet$time();

    void realmSet$time(long value);
}
