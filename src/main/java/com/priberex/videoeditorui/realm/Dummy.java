/*
 * A Realm model object with one public string field, read and written through the proxy
 * interface's accessors; when the instance is itself a RealmObjectProxy, the constructor first
 * injects its object context.
 */
package com.priberex.videoeditorui.realm;

import io.realm.DummyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Dummy extends RealmObject implements DummyRealmProxyInterface {
    public String dummyField;

    public Dummy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$dummyField() {
        return dummyField;
    }

    @Override
    public void realmSet$dummyField(String dummyField) {
        this.dummyField = dummyField;
    }
}
