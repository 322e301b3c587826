/*
 * Initialises Realm on construction and opens the default Realm on demand. getRealm returns null
 * until openRealm has been called.
 */
package com.priberex.videoeditorui.realm;

import android.content.Context;

import io.realm.Realm;

public class RealmHolder {
    private Realm realm;

    public RealmHolder(Context appContext) {
        Realm.init(appContext.getApplicationContext());
    }

    public void openRealm() {
        this.realm = Realm.getDefaultInstance();
    }

    public Realm getRealm() {
        return this.realm;
    }
}
