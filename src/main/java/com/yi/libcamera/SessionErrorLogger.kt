/*
 * Logs the throwable's description under the DXM tag and prints its stack trace.
 */
package com.yi.libcamera

import android.util.Log
import io.reactivex.functions.Consumer

object SessionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("DXM", "error $t")
        t.printStackTrace()
    }
}
