/*
 * Gson model of one info page with contact fields, string coordinates and images; image2 has no
 * fixed type.
 */
package com.sydemex.food_app.rest.models.response.shop.infopage

import com.google.gson.annotations.SerializedName

data class InfoPageModel(
    val id: String,
    val title: String,
    val tel: String,
    val site: String,
    val email: String,
    val map: String,
    val content: String,
    val image: String,
    val image2: Any?,
    val lat: String,
    @SerializedName("show_navbar")
    val isShowNavbar: Boolean,
    val lng: String,
    val link: String?
)
