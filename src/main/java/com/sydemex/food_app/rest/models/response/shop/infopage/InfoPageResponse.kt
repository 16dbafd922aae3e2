/*
 * Wraps a total count and the info page list read from the JSON key info_pages.
 */
package com.sydemex.food_app.rest.models.response.shop.infopage

import com.google.gson.annotations.SerializedName

data class InfoPageResponse(
    val total: Int,
    @SerializedName("info_pages")
    val infoPages: List<InfoPageModel>
)
