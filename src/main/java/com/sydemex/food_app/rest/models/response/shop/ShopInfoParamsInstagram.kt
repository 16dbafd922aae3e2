/*
 * Gson maps a shop's Instagram JSON here; missing keys leave fields null.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

data class ShopInfoParamsInstagram(
    @SerializedName("user_id") val user_id: String?,
    @SerializedName("active") val active: Boolean?
)
