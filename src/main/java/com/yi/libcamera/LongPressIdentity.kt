/*
 * Identity function on a Boolean that returns the flag it receives unchanged.
 */
package com.yi.libcamera

object LongPressIdentity : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
