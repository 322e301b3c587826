/*
 * Stand-in for Realm Java's RealmObject (io.realm:realm-android-library is not served): a stored
 * object removes itself from the stand-in store (see Realm).
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
