/* Stand-in for Realm Java's RealmConfiguration: a named store (see Realm); modules, schema version
 * and migration are taken as given (the store has no schema to migrate). */
package io.realm;

public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";
    private final String name;
    private final long schemaVersion;
    private final Object[] modules;
    private final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        this.name = b.name;
        this.schemaVersion = b.schemaVersion;
        this.modules = b.modules;
        this.migration = b.migration;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private Object[] modules = new Object[0];
        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            Object[] all = new Object[additionalModules.length + 1];
            all[0] = baseModule;
            System.arraycopy(additionalModules, 0, all, 1, additionalModules.length);
            this.modules = all;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /**
         * Does nothing in this stub; Realm deletes the stored file when the schema no longer
         * matches.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
