package com.sydemex.food_app.mvp.models

import com.sydemex.food_app.R

data class DrawerItemModel(
        val screen: Int,
        val order: Int?,
        val title: String?,
        val id: Long) {

    // Built-in drawer entries are identified by non-positive screen values
    fun pictureResId(): Int? = when (screen) {
        // Screen values not listed here get no icon (null).
        0 -> R.drawable.home_drawer
        -1 -> R.drawable.menu_drawer
        -5 -> R.drawable.history_drawer
        -4 -> R.drawable.profile_drawer
        -6 -> R.drawable.favorites_drawer
        -3 -> R.drawable.news_drawer
        -7 -> R.drawable.cart_drawer
        -8 -> R.drawable.about_drawer
        -2 -> R.drawable.logout_drawer

        -15 -> R.drawable.ic_big_card
        -10 -> R.drawable.promocode

        -11 -> R.drawable.ic_coupons

        -13 -> R.drawable.icon_bonus_pay

        -16 -> R.drawable.icon_invite

        else -> null
    }

    /**
     * Uses the same codes as pictureResId, but -10, -11, -13 and -16 have icons yet no default
     * text.
     */
    fun defaultTextResId(): Int = when (screen) {
        0 -> R.string.drawer_home_default
        -1 -> R.string.drawer_menu_default
        -5 -> R.string.drawer_history_default
        -4 -> R.string.drawer_profile_default
        -6 -> R.string.drawer_favorites_default
        -3 -> R.string.drawer_news_default
        -7 -> R.string.drawer_cart_default
        -8 -> R.string.drawer_info_default
        -2 -> R.string.drawer_logout_default
        -15 -> R.string.my_card
        else -> {
            // 0 stands for no default text; it is never a real resource ID.
            0
        }
    }
}
