/* Stand-in for Realm Java's Sort (see Realm). */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
