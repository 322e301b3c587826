package com.dorvania.z13.util;

import com.priberex.common.util.AppPrefs;

/** The camera code's name for AppPrefs; the same store. */
public class PreferenceUtil extends AppPrefs {
}
