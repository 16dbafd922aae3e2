/*
 * Holds the user profile fields that Gson reads from the "data" object of SpasiboData.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getData

import com.google.gson.annotations.SerializedName

/**
 * The card number is parsed as Int here, unlike the String cardNum in the settings Data.
 */
class Data (
    @SerializedName("birthday")
    val birthday: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("card_num")
    val cardNum: Int? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("surname")
    val surname: String? = null
)
