/*
 * Click listener that opens the given list popup on every click of its view.
 */
package com.sydemex.food_app.ui.fragments

import android.view.View
import android.widget.ListPopupWindow

internal class AdjustFieldsShowOnClick(private val listPopup: ListPopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        listPopup.show()
    }
}
