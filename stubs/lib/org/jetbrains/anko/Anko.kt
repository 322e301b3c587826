// Stand-in for the parts of Anko (org.jetbrains.anko 0.10, not served) that the phone-camera
// review screen calls: the relativeLayout / imageView / imageButton layout builders, lparams with
// the RelativeLayout rules, dip and matchParent.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

open class _RelativeLayout(context: Context) : RelativeLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout {
    val layout = _RelativeLayout(this)
    layout.init()
    setContentView(layout)
    return layout
}

private fun <T : View> ViewManager.addTo(view: T, init: T.() -> Unit): T {
    view.init()
    (this as ViewGroup).addView(view)
    return view
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout =
        addTo(_RelativeLayout((this as ViewGroup).context), init)

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
        addTo(ImageView((this as ViewGroup).context), init)

fun ViewManager.imageButton(init: ImageButton.() -> Unit): ImageButton =
        addTo(ImageButton((this as ViewGroup).context), init)
