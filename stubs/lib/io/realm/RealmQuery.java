/* Stand-in for Realm Java's RealmQuery: only findAll over one class (see Realm). */
package io.realm;

public class RealmQuery<E> {
    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(Realm.objects(clazz));
    }
}
