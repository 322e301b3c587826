/*
 * Declares a Realm module; the annotation names no classes or options.
 */
package com.priberex.videoeditorui.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public class VideoEditorUIRealmModule {
}
