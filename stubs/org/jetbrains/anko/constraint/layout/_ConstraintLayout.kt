// Stand-in for Anko's constraint-layout DSL: constraintLayout {} and its receiver with lparams {}.
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {

    /**
     * Width and height are fixed at wrapContent, while Anko's lparams also takes them as
     * arguments.
     */
    fun <T : View> T.lparams(init: ConstraintLayout.LayoutParams.() -> Unit): T {
        layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply(init).apply { validate() }
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit): ConstraintLayout =
    ankoView(::_ConstraintLayout, init)
