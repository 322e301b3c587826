/*
 * Identity function on a Boolean that returns its argument unchanged.
 */
package com.yi.libcamera

object ResetSessionIdentity : (Boolean) -> Boolean {
    override fun invoke(p1: Boolean) = p1
}
