// Stand-in for Anko's _LinearLayout: the receiver of linearLayout {}, with the lparams forms the app uses.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.LinearLayout

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float = 0f,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height, weight).apply(init)
        return this
    }
}
