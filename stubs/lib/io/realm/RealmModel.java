/* Stand-in for Realm Java's RealmModel marker interface (see Realm). */
package io.realm;

public interface RealmModel {
}
