/*
 * Card and display settings that Gson reads from the "data" object of SpasiboSettings: user token,
 * card details and images, bonus balance, promo text and colors.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin generates a no-arg constructor and a missing key
 * leaves that field null; bonuses is a Double and cardNum a String, unlike the Int card number in
 * the getData Data.
 */
class Data (
    @SerializedName("u_token")
    val uToken: String? = null,
    @SerializedName("card")
    val card: String? = null,
    @SerializedName("bonus_text")
    val bonusText: String? = null,
    @SerializedName("card_img")
    val cardImg: String? = null,
    @SerializedName("promo")
    val promo: String? = null,
    @SerializedName("logo_img")
    val logoImg: String? = null,
    @SerializedName("background_img")
    val backgroundImg: String? = null,
    @SerializedName("card_type")
    val cardType: String? = null,
    @SerializedName("bonuses")
    val bonuses: Double? = null,
    @SerializedName("color_text")
    val colorText: String? = null,
    @SerializedName("color_nav")
    val colorNav: String? = null,
    @SerializedName("color_elem")
    val colorElem: String? = null,
    @SerializedName("card_num")
    val cardNum: String? = null,
    @SerializedName("has_card")
    val hasCard: Boolean? = null
)
