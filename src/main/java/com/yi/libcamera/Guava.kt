/*
 * Adds an extension that wraps an iterable as an endless repeating view through Guava's
 * Iterables.cycle.
 */
package com.yi.libcamera

import com.google.common.collect.Iterables

fun <E, T : Iterable<E>> T.cycle(): Iterable<E> = Iterables.cycle(this)!!
