/*
 * Gson fills this holder from a shop's social-link JSON; any missing key leaves its field null.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

data class ShopInfoParamsSocials(
    @SerializedName("sm_is_active") val sm_is_active: Int?,
    @SerializedName("sm_link_vk") val sm_link_vk: String?,
    @SerializedName("sm_link_instagram") val sm_link_instagram: String?,
    @SerializedName("sm_link_facebook") val sm_link_facebook: String?
)
