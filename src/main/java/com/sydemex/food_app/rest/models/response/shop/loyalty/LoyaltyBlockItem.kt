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
     * Maps a screen code (negative, or 0 for home) to a drawer icon. Any unlisted code returns 0,
     * which is never a valid resource id, so callers must check before loading it.
     */
    fun pictureResId(screren: Int): Int {
        return when (screren) {
            -1 -> R.drawable.menu_drawer
            -7 -> R.drawable.cart_drawer
            -5 -> R.drawable.history_drawer
            -10 -> R.drawable.promocode
            -13 -> R.drawable.icon_bonus_pay
            -15 -> R.drawable.ic_big_card
            -8 -> R.drawable.about_drawer
            -2 -> R.drawable.logout_drawer
            -6 -> R.drawable.favorites_drawer
            -3 -> R.drawable.news_drawer
            -4 -> R.drawable.profile_drawer
            0 -> R.drawable.home_drawer
            -16 -> R.drawable.icon_invite
            -11 -> R.drawable.ic_coupons
            else -> 0
        }
    }
}
