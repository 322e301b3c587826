package com.dorvania.z13.activity;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen's base context the app's current locale, so its strings follow the language the
 * app runs in.
 */
class LocaleContextWrapper {
    static Context wrap(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return base.createConfigurationContext(config);
    }
}
