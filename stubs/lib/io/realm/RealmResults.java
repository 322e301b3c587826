/* Stand-in for Realm Java's RealmResults: a plain list of the stored objects (see Realm), sortable by
 * a field, and observable (RxJava 1) as Realm's asObservable. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }

    public void deleteAllFromRealm() {
        for (E e : new ArrayList<>(this)) {
            Realm.remove(e);
        }
        clear();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        RealmResults<E> out = new RealmResults<>(this);
        Collections.sort(out, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmQuery.value(a, fieldName);
                Object y = RealmQuery.value(b, fieldName);
                int r = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -r : r;
            }
        });
        return out;
    }

    public boolean isLoaded() {
        return true;
    }

    /** Emits these results (the stand-in's results are loaded at once). */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.just(this);
    }
}
