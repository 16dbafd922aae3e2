package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this class and ignores Kotlin nullability, so id can still be null if the payload
 * omits it.
 */
data class NewsItem(
    val id: String,
    val title: String?,
    val image: String?,
    val image2: Any?,
    val date: String?,
    val text: String?,
    @SerializedName("show_navbar")
    val isShowNavbar: Boolean?
)
