/* Stand-in for Realm Java's internal RealmObjectProxy (see Realm). The stand-in makes no proxy
 * subclasses, so no stored object is one. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
