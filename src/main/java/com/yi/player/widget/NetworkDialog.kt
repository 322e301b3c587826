/*
 * Builds a confirmation dialog in code with the Anko DSL instead of an XML layout. The dialog
 * shows a white panel with a tip text and, below it, a row of two buttons. The buttons report the
 * user's choice by emitting true or false on resultSubject. The click handlers only emit, so any
 * reaction to the choice is up to the subscribers.
 */
package com.yi.player.widget

import android.app.DialogFragment
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.yi.player.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import rx.subjects.PublishSubject

class NetworkDialog : DialogFragment() {

    /**
     * A PublishSubject keeps no past values, so subscribe before the user can click, or the choice
     * is lost.
     */
    val resultSubject = PublishSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called here in
        // onCreate rather than later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Panel)
    }

    /**
     * inflater and container are ignored; AnkoContext builds the tree for this fragment and .view
     * returns the root frameLayout.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) =
        AnkoContext.create(activity, this).apply {
            frameLayout {
                backgroundResource = R.color.transparent
                relativeLayout {
                    backgroundDrawable = ColorRectDrawable(0xFFFFFFFF.toInt())
                    textView {
                        // The button row uses this id to place itself below the text, so keep the
                        // two in step.
                        id = R.id.tv_tips
                        gravity = Gravity.CENTER
                        text = getString(R.string.network_warning)
                        // The ARGB literal is a Long in Kotlin, so toInt() is needed to pass it as
                        // an Int color.
                        textColor = 0xFF898E93.toInt()
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dpToPx(20, screenMetrics(activity))
                        leftMargin = dpToPx(20, screenMetrics(activity))
                        rightMargin = dpToPx(20, screenMetrics(activity))
                    }
                    linearLayout {
                        gravity = Gravity.CENTER
                        orientation = LinearLayout.HORIZONTAL
                        textView {
                            // Only the confirm button has an id; the cancel button has none.
                            id = R.id.tv_sure
                            backgroundDrawable = ColorRectDrawable(0xFFD9D9DB.toInt())
                            // setPadding takes raw pixels, so unlike the margins these values do
                            // not scale with density.
                            setPadding(15,5,15,5)
                            text = getString(R.string.sure)
                            textColor = 0xFF898E93.toInt()
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            setOnClickListener { resultSubject.onNext(true) }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            rightMargin = dpToPx(20, screenMetrics(activity))
                        }
                        textView {
                            backgroundDrawable = ColorRectDrawable(0xFFD9D9DB.toInt())
                            text = getString(R.string.cancel)
                            textColor = 0xFF898E93.toInt()
                            setPadding(15,5,15,5)
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            // Cancel emits false, which lets subscribers tell it apart from
                            // confirm.
                            setOnClickListener { resultSubject.onNext(false) }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dpToPx(20, screenMetrics(activity))
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        // The row is laid out below tv_tips; if that id is missing from the
                        // parent, the rule has nothing to anchor to.
                        addRule(RelativeLayout.BELOW, R.id.tv_tips)
                        topMargin = dpToPx(35, screenMetrics(activity))
                        bottomMargin = dpToPx(25, screenMetrics(activity))
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    // The frameLayout gravity centers the white panel, and the side margins keep
                    // it off the screen edges.
                    gravity = Gravity.CENTER
                    leftMargin = dpToPx(20, screenMetrics(activity))
                    rightMargin = dpToPx(20, screenMetrics(activity))
                }
            }
        }.view
}
