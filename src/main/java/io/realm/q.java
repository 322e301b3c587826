package io.realm;

import android.content.Context;

/**
 * The app's store helper over Realm (its name as the callers spell it): a() opens the default
 * Realm, b() closes it, a(object) saves one object (replacing the one with the same primary key),
 * a(Class) finds all of a class; field a is the open Realm. The static a(...) sets the default
 * configuration with the schema version, migration and modules.
 */
public class q {
    public Realm a;

    public static void a(Context context, int schemaVersion, RealmMigration migration, Object module, Object... modules) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(schemaVersion)
                .migration(migration)
                .modules(module, modules)
                .build());
    }

    public void a() {
        a = Realm.getDefaultInstance();
    }

    public void b() {
        if (a != null) {
            a.close();
        }
    }

    public void a(final RealmObject object) {
        a.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(object);
            }
        });
    }

    public <E> RealmResults<E> a(Class<E> clazz) {
        return a.where(clazz).findAll();
    }
}
