/*
 * Declares a Realm module and opens a Realm file named "music" whose schema is limited to this
 * module. Callers use openMusicRealm; the configuration comes from a shared static function.
 */
package com.priberex.videoeditorui.realm;

import android.content.Context;

import com.norvavan.video.util.CachedFunction;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

import rx.functions.Func1;

@RealmModule
public class MusicRealm {

    private MusicRealm() {
        //no instance
    }

    static public Realm openMusicRealm(Context context){
        // Realm must be initialised before getInstance; passing the application context avoids
        // holding the caller's context.
        Realm.init(context.getApplicationContext());
        return Realm.getInstance(realmFactory.call(context));
    }

    /**
     * The configuration depends only on constants, not on the Context passed in; CachedFunction
     * calls compute to produce it.
     */
    private static final Func1<Context, RealmConfiguration> realmFactory = new CachedFunction<Context, RealmConfiguration>() {
        @Override
        protected RealmConfiguration compute(Context input) {
            // Passing a MusicRealm instance to modules() restricts this Realm's schema to that
            // module; the private constructor is still reachable here inside the class.
            return new RealmConfiguration.Builder()
                    .modules(new MusicRealm())
                    .name("music")
                    .build();
        }
    };


}
