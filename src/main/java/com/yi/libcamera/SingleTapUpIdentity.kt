/*
 * Identity function on a Boolean that returns its argument as given.
 */
package com.yi.libcamera

object SingleTapUpIdentity : (Boolean) -> Boolean {
    override fun invoke(it: Boolean) = it
}
