/*
 * Describes one navigation drawer entry and maps its screen constant to an icon and a default
 * title resource. Only screen drives the two lookups; order, title and id are just stored, and
 * because this is a data class, equality compares all four fields.
 */
package com.sydemex.food_app.mvp.models

import com.sydemex.food_app.Constants
import com.sydemex.food_app.R

data class DrawerItemModel(
        val screen: Int,
        val order: Int?,
        val title: String?,
        val id: Long) {

    // Built-in drawer entries are identified by non-positive screen values
    fun pictureResId(): Int? = when (screen) {
        // Any screen value not matched below yields null, so callers must handle an entry with no
        // icon.
        Constants.Screen.MAIN -> R.drawable.home_drawer
        Constants.Screen.CATALOG -> R.drawable.menu_drawer
        Constants.Screen.HISTORY -> R.drawable.history_drawer
        Constants.Screen.PROFILE -> R.drawable.profile_drawer
        Constants.Screen.FAVORITES -> R.drawable.favorites_drawer
        Constants.Screen.NEWS -> R.drawable.news_drawer
        Constants.Screen.CART -> R.drawable.cart_drawer
        Constants.Screen.INFO -> R.drawable.about_drawer
        Constants.Screen.EXIT -> R.drawable.logout_drawer

        Constants.Screen.MY_CARD -> R.drawable.ic_big_card
        Constants.Screen.PROMOCODE -> R.drawable.promocode

        Constants.Screen.PURCHASES -> R.drawable.ic_coupons

        Constants.Screen.GIFTS -> R.drawable.icon_bonus_pay

        Constants.Screen.INVITE -> R.drawable.icon_invite

        else -> null
    }

    /**
     * Returns 0 when no default string exists; PROMOCODE, PURCHASES, GIFTS and INVITE have icons
     * above but fall into this branch, so callers should check for 0, which Android never assigns
     * as a resource id.
     */
    fun defaultTextResId(): Int = when (screen) {
        Constants.Screen.MAIN -> R.string.drawer_home_default
        Constants.Screen.CATALOG -> R.string.drawer_menu_default
        Constants.Screen.HISTORY -> R.string.drawer_history_default
        Constants.Screen.PROFILE -> R.string.drawer_profile_default
        Constants.Screen.FAVORITES -> R.string.drawer_favorites_default
        Constants.Screen.NEWS -> R.string.drawer_news_default
        Constants.Screen.CART -> R.string.drawer_cart_default
        Constants.Screen.INFO -> R.string.drawer_info_default
        Constants.Screen.EXIT -> R.string.drawer_logout_default
        Constants.Screen.MY_CARD -> R.string.my_card
        else -> {
            0
        }
    }
}
