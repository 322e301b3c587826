/*
 * Empty marker class; its RealmModule annotation declares a Realm schema module.
 */
package io.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public class EaseRealmModule {
}
