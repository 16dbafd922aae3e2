/*
 * Carries the u_token string that Gson reads from the data object of SpasiboPin.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.sendMessage

import com.google.gson.annotations.SerializedName

class Data (
    @SerializedName("u_token")
    val uToken: String? = null
)
