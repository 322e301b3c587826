/* Stand-in for Realm Java's RealmResults: a plain list of the stored objects (see Realm), sortable by
 * a field, and observable (RxJava 1) as Realm's asObservable. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class RealmResults<E> extends ArrayList<E> {
    // runs the query again, for the live results of asObservable; null for a plain copy
    Func0<RealmResults<E>> source;

    RealmResults(Collection<E> items) {
        super(items);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        final RealmResults<E> out = new RealmResults<>(this);
        final Func0<RealmResults<E>> unsorted = source;
        if (unsorted != null) {
            out.source = new Func0<RealmResults<E>>() {
                @Override
                public RealmResults<E> call() {
                    return unsorted.call().sort(fieldName, sortOrder);
                }
            };
        }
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

    /** Emits these results, then the query's results again after each commit, as Realm's live results do. */
    public Observable<RealmResults<E>> asObservable() {
        if (source == null) {
            return Observable.just(this);
        }
        return Realm.changes.map(new Func1<Object, RealmResults<E>>() {
            @Override
            public RealmResults<E> call(Object commit) {
                return source.call();
            }
        }).startWith(this);
    }
}
