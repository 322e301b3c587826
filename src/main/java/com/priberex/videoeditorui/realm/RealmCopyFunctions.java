/*
 * Turns RealmCopier.copyObject into an RxJava Func1 bound to one Realm. In a stream, each managed
 * object can then be mapped to a detached copy.
 */
package com.priberex.videoeditorui.realm;

import io.realm.Realm;
import io.realm.RealmModel;

import rx.functions.Func1;

public final class RealmCopyFunctions {
    public static <A extends RealmModel> Func1<A, A> copier(Realm realm) {
        return new RealmCopyFunc<>(realm);
    }

    private static final class RealmCopyFunc<A extends RealmModel> implements Func1<A, A> {
        /**
         * Every object passed to call is copied out of this Realm, so they must belong to it.
         */
        private final Realm realm;

        private RealmCopyFunc(Realm realm) {
            this.realm = realm;
        }

        @Override
        public A call(A obj) {
            return RealmCopier.copyObject(obj, realm);
        }
    }
}
