package com.sydemex.food_app.ui.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.design.widget.NavigationView
import android.view.View
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.utils.changeColor

/**
 * The colour MainActivity.paintCounter(Context, Boolean) gives the cart counter while the cart is selected.
 */
var tabsColor = Color.WHITE

/**
 * Tints the circle of the drawer's cart counter (menu item -7) of the activity given as view.
 */
class TabsColor(private val context: Context) {

    fun setTint(color: Int) {
        val item = (context as Activity).findViewById<NavigationView>(R.id.navigationView).menu.findItem(Constants.Screen.CART)
        item?.actionView?.findViewById<View>(R.id.counter)?.background?.let { changeColor(it, color) }
    }
}
