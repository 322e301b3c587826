package com.dorvania.z13.activity;

import android.app.Application;
import android.content.Context;

import com.priberex.common.util.AppPrefs;

import java.util.Locale;

import io.realm.Realm;

/**
 * The application: opens the stores at start and answers region questions.
 */
public class CameraApplication extends Application {
    public static CameraApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        AppPrefs.getInstance().init(this);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isChinaRegion() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public boolean isChinaVersion() {
        return isChinaRegion();
    }

    public boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
