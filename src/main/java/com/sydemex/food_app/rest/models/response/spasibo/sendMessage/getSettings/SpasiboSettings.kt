/*
 * Gson wrapper for the settings response: a status flag, the settings Data and a message, each
 * null when the JSON omits it.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings

import com.google.gson.annotations.SerializedName

class SpasiboSettings {

    @SerializedName("status")
    var status: Boolean? = null

    @SerializedName("data")
    var data: Data? = null

    @SerializedName("message")
    var message: String? = null

}
