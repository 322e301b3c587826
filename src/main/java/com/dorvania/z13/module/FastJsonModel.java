/*
 * Empty marker interface for model classes; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.dorvania.z13.module;

import android.support.annotation.Keep;

@Keep
public interface FastJsonModel {
}
