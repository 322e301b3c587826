/* Stand-in for Realm Java's RealmQuery: findAll over one class, equalTo on a field, sorted by a field (see Realm). */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E> {
    private final Class<E> clazz;

    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E e : Realm.objects(clazz)) {
            boolean match = true;
            for (Object[] c : conditions) {
                Object v = value(e, (String) c[0]);
                if (v == null ? c[1] != null : !String.valueOf(v).equals(String.valueOf(c[1]))) {
                    match = false;
                }
            }
            if (match) {
                out.add(e);
            }
        }
        return new RealmResults<>(out);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(final String field) {
        RealmResults<E> results = findAll();
        Collections.sort(results, (a, b) -> ((Comparable<Object>) value(a, field)).compareTo(value(b, field)));
        return results;
    }

    private static Object value(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
