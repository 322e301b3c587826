/*
 * Stand-in for Realm Java's RealmObjectProxy (Realm is not served): the interface managed proxy
 * classes implement. The stand-in store makes no proxies, so no model object is one.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
