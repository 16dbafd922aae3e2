/*
 * Gson model of four nullable integers: a value and a percent for the menu, and the same pair for
 * home.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

data class FadeBackParams(
    @SerializedName("fade_back_menu")
    val fadeBackMenu: Int?,
    @SerializedName("fade_back_menu_percent")
    val fadeBackMenuPercent: Int?,
    @SerializedName("fade_back_home")
    val fadeBackHome: Int?,
    @SerializedName("fade_back_home_percent")
    val fadeBackHomePercent: Int?
)
