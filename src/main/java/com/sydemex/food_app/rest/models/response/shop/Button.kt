/*
 * Gson model of a button's type, value, title, icon and sort order; keys missing from the JSON
 * leave their fields null.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Button {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("value")
    val value: String? = null

    @Expose
    @SerializedName("title")
    val title: String? = null

    @Expose
    @SerializedName("icon")
    val icon: String? = null

    @Expose
    @SerializedName("sort")
    val sort: Int? = null
}
