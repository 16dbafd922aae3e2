/*
 * Focus-change listener that ignores every event, whether focus is gained or lost.
 */
package com.sydemex.food_app.ui.fragments

import android.view.View

internal object AdjustFieldsEmptyFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // do nothing
    }

}
