/* Stand-in for Realm Java's RealmMigration (see Realm): the stand-in's JSON store needs no schema
 * migration, so a configured migration is kept but not run. */
package io.realm;

public interface RealmMigration {
}
