/*
 * Gson model holding a scope's title, text colour and API domain; keys missing from the JSON leave
 * their fields null.
 */
package com.sydemex.food_app.rest.models.response.scope.title

import com.google.gson.annotations.SerializedName

class TitleScope {
    @SerializedName("scope_title")
    val scopeTitle: String? = null

    @SerializedName("text_color")
    val textColor: String? = null

    @SerializedName("api_domain")
    val apiDomain: String? = null
}
