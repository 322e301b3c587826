// Stand-in for the parts of Anko (org.jetbrains.anko 0.10, not served) that the phone-camera
// review screen calls: the relativeLayout / imageView / imageButton layout builders, lparams with
// the RelativeLayout rules, dip and matchParent; and what the player's NetworkDialog calls:
// AnkoContext.create(..).view, the frameLayout / linearLayout / textView builders with their
// lparams, and the backgroundResource / backgroundDrawable / textColor properties.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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

open class _FrameLayout(context: Context) : FrameLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

open class _LinearLayout(context: Context) : LinearLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/** A view tree built for an owner (a fragment, say); the first view added is its root. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    companion object {
        /**
         * Takes no setContentView flag, unlike Anko's create, so the built root is never made an
         * activity's content view here.
         */
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContextImpl(ctx, owner)
    }
}

private class AnkoContextImpl<T>(override val ctx: Context, override val owner: T) : AnkoContext<T> {
    private var root: View? = null

    override val view: View
        get() = root ?: throw IllegalStateException("View was not set previously")

    /**
     * A null view is kept as the root in this stub, so view still throws afterwards; Anko's
     * AnkoContextImpl ignores a null view.
     */
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (root != null) throw IllegalStateException("View is already set: $root")
        root = view
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException()
    }
}

private val ViewManager.context: Context
    get() = if (this is AnkoContext<*>) ctx else (this as ViewGroup).context

private fun <T : View> ViewManager.addTo(view: T, init: T.() -> Unit): T {
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
    return view
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout =
        addTo(_RelativeLayout(context), init)

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
        addTo(_FrameLayout(context), init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
        addTo(_LinearLayout(context), init)

fun ViewManager.textView(init: TextView.() -> Unit): TextView =
        addTo(TextView(context), init)

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
        addTo(ImageView(context), init)

fun ViewManager.imageButton(init: ImageButton.() -> Unit): ImageButton =
        addTo(ImageButton(context), init)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
