/*
 * Maps a surface Changed status to the surface holder it carries, for use as a stream operator.
 */
package com.yi.libcamera

import android.view.SurfaceHolder
import io.reactivex.functions.Function

object SurfaceHolderMapper : Function<SurfaceViewStatus.Changed, SurfaceHolder> {
    override fun apply(t: SurfaceViewStatus.Changed): SurfaceHolder = t.holder
}
