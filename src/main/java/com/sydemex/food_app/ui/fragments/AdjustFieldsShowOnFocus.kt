/*
 * Opens the given list popup when its view gains focus; losing focus does nothing.
 */
package com.sydemex.food_app.ui.fragments

import android.view.View
import android.widget.ListPopupWindow

class AdjustFieldsShowOnFocus(private val listPopup: ListPopupWindow) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            listPopup.show()
        }
    }
}
