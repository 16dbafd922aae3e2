/*
 * Holds logo strings for home, navbar and left menu; menuLet is read from the JSON key menu_left.
 */
package com.sydemex.food_app.rest.models.response.shop.infopage

import com.google.gson.annotations.SerializedName

data class Logotype(
    @SerializedName("home")
    val home: String,
    @SerializedName("navbar")
    val navbar: String,
    @SerializedName("menu_left")
    val menuLet: String
)
