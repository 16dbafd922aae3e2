/*
 * Gson response wrapper holding a status flag, a message and a Data with a u_token, all null when
 * absent.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.sendMessage

import com.google.gson.annotations.SerializedName

class SpasiboPin {
    @SerializedName("status")
    var status: Boolean? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null
}
