/* Stand-in for Realm Java's RealmResults: a plain list of the stored objects (see Realm). */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }

    public void deleteAllFromRealm() {
        for (E e : this) {
            Realm.remove(e);
        }
    }
}
