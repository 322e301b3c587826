/*
 * Runtime-retained annotation for fields that carries an array of strings, which reflection can
 * read at run time.
 */
package com.priberex.videoeditorui.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
    public String[] value();
}
