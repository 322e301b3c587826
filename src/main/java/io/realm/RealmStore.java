package io.realm;

import android.content.Context;

/**
 * The app's store helper over Realm: open() opens the default Realm, close() closes it,
 * save(object) saves one object (replacing the one with the same primary key), findAll(Class)
 * finds all of a class; field realm is the open Realm. The static configure(...) sets the default
 * configuration with the schema version, migration and modules.
 */
public class RealmStore {
    public Realm realm;

    public static void configure(Context context, int schemaVersion, RealmMigration migration, Object module, Object... modules) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(schemaVersion)
                .migration(migration)
                .modules(module, modules)
                .build());
    }

    public void open() {
        realm = Realm.getDefaultInstance();
    }

    public void close() {
        if (realm != null) {
            realm.close();
        }
    }

    public void save(final RealmObject object) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(object);
            }
        });
    }

    public <E> RealmResults<E> findAll(Class<E> clazz) {
        return realm.where(clazz).findAll();
    }
}
