/* Stand-in for Realm Java's RealmQuery: equalTo on a number field, findAll, findAllSorted (see Realm). */
package io.realm;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final java.util.List<java.util.function.Predicate<E>> conditions = new java.util.ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, long value) {
        conditions.add(e -> {
            Object v = Realm.field(e, field);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public RealmResults<E> findAll() {
        java.util.List<E> out = new java.util.ArrayList<>();
        for (E e : Realm.objects(clazz)) {
            boolean keep = true;
            for (java.util.function.Predicate<E> c : conditions) keep &= c.test(e);
            if (keep) out.add(e);
        }
        return new RealmResults<>(out);
    }

    /** findAll in ascending order of a number or text field. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String field) {
        RealmResults<E> all = findAll();
        all.sort((a, b) -> ((Comparable<Object>) Realm.field(a, field)).compareTo(Realm.field(b, field)));
        return all;
    }
}
