/*
 * Gson model of one shop info page entry, with lastUpdate read from the JSON key last_update.
 */
package com.sydemex.food_app.rest.models.response.shop.infopage

import com.google.gson.annotations.SerializedName

data class ShopInfoPage(
    val id: Long,
    val title: String,
    val sort: Int,
    val active: Boolean,
    val image: String,
    @SerializedName("last_update")
    val lastUpdate: String
)
