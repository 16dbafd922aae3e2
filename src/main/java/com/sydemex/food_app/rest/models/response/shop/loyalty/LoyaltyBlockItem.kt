/*
 * Gson model of one loyalty block entry: id, title, sort and active come from JSON, while icon and
 * type are matched by their field names. The helper pictureResId maps a Constants.Screen value to
 * a drawable resource id.
 */
package com.sydemex.food_app.rest.models.response.shop.loyalty

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R

class LoyaltyBlockItem {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("sort")
    val sort: Int? = null

    @SerializedName("active")
    val active: Boolean? = null
    var icon = ""
    var type: Constants.Type? = null
    /**
     * The result depends only on the argument, not on this item's fields. For example,
     * Constants.Screen.CART gives R.drawable.cart_drawer, and any screen not listed gives 0, which
     * is not a valid resource id.
     */
    fun pictureResId(screren: Int): Int {
        return when (screren) {
            Constants.Screen.CATALOG -> R.drawable.menu_drawer
            Constants.Screen.CART -> R.drawable.cart_drawer
            Constants.Screen.HISTORY -> R.drawable.history_drawer
            Constants.Screen.PROMOCODE -> R.drawable.promocode
            Constants.Screen.GIFTS -> R.drawable.icon_bonus_pay
            Constants.Screen.MY_CARD -> R.drawable.ic_big_card
            Constants.Screen.INFO -> R.drawable.about_drawer
            Constants.Screen.EXIT -> R.drawable.logout_drawer
            Constants.Screen.FAVORITES -> R.drawable.favorites_drawer
            Constants.Screen.NEWS -> R.drawable.news_drawer
            Constants.Screen.PROFILE -> R.drawable.profile_drawer
            Constants.Screen.MAIN -> R.drawable.home_drawer
            Constants.Screen.INVITE -> R.drawable.icon_invite
            Constants.Screen.PURCHASES -> R.drawable.ic_coupons
            else -> 0
        }
    }
}
