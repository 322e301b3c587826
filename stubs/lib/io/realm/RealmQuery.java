/* Stand-in for Realm Java's RealmQuery: equalTo conditions over one class, findAll, findFirst and
 * sorted results (see Realm). */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    /**
     * Gives a snapshot that later commits leave unchanged, unlike Realm's live results; only
     * asObservable on it runs the query again.
     */
    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E e : realm.objects(clazz)) {
            if (matches(e)) {
                out.add(e);
            }
        }
        RealmResults<E> results = new RealmResults<>(out);
        results.source = new rx.functions.Func0<RealmResults<E>>() {
            @Override
            public RealmResults<E> call() {
                return findAll();
            }
        };
        return results;
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAll().sort(fieldName);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    /** The first match, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(E e) {
        for (Object[] c : conditions) {
            Object v = value(e, (String) c[0]);
            Object want = c[1];
            if (v instanceof Number && want instanceof Number) {
                if (((Number) v).longValue() != ((Number) want).longValue()) {
                    return false;
                }
            } else if (v == null ? want != null : !v.equals(want)) {
                return false;
            }
        }
        return true;
    }

    static Object value(Object o, String fieldName) {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field not found: " + fieldName);
    }
}
