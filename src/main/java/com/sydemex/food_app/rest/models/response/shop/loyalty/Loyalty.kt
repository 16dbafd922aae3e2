/*
 * Gson model of loyalty settings. Booleans default to false and strings to empty when their keys
 * are missing.
 */
package com.sydemex.food_app.rest.models.response.shop.loyalty

import com.google.gson.annotations.SerializedName

class Loyalty {
    var card_show: Boolean = false

    @SerializedName("is_active")
    var isActive: Boolean = false

    var api: String = ""

    @SerializedName("api_key")
    var apiKey: String = ""
    var url: String = ""
}
