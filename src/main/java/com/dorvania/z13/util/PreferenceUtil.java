package com.dorvania.z13.util;

/** The app's key-value store under its older name: com.priberex.common.util.AppPrefs. */
public class PreferenceUtil extends com.priberex.common.util.PreferenceUtil {
}
