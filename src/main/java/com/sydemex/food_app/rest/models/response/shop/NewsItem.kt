/*
 * Holds one news entry parsed by Gson; only id is required, and the show_navbar key fills
 * isShowNavbar.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

data class NewsItem(
    val id: String,
    val title: String? = null,
    val image: String? = null,
    val image2: Any? = null,
    val date: String? = null,
    val text: String? = null,
    @SerializedName("show_navbar")
    val isShowNavbar: Boolean? = null,
    val published_at: String? = null
)
