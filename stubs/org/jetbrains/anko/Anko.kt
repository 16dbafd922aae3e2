// Stand-in for Anko's view DSL and helpers (org.jetbrains.anko): views created, initialised and added to
// their parent, dimensions and the view properties the app sets.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

/** Creates the view in the parent's context, runs init on it, then adds it to the parent. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    // Anko also accepts an AnkoContext, which is not a ViewGroup, but here any ViewManager that is
    // not a ViewGroup fails this cast.
    val parent = this as ViewGroup
    val view = factory(parent.context)
    view.init()
    parent.addView(view)
    return view
}

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = ankoView(::_LinearLayout, init)
inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView(::ImageView, init)
inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView(::TextView, init)
inline fun ViewManager.button(init: Button.() -> Unit): Button = ankoView(::Button, init)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Anko gives this property no usable getter, but this one reads back a ColorDrawable's color and
 * gives 0 otherwise.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

fun ViewGroup.MarginLayoutParams.setMargin(value: Int) = setMargins(value, value, value, value)
