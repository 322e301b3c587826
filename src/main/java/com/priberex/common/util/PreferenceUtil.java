package com.priberex.common.util;

/** The older name of AppPrefs; the same store. */
public class PreferenceUtil extends AppPrefs {
}
