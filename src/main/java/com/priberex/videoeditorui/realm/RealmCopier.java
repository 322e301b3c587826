/*
 * Detaches a Realm object by copying it out of the given Realm.
 */
package com.priberex.videoeditorui.realm;

import io.realm.Realm;
import io.realm.RealmModel;

public class RealmCopier {

    static public <A extends RealmModel> A copyObject(A obj, Realm realm){
        return realm.copyFromRealm(obj);
    }
}
