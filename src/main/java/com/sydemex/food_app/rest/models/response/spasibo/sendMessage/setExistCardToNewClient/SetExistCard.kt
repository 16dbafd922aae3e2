/*
 * Gson-mapped top-level reply carrying a Data payload, a message and a status flag, each left null
 * when its key is missing.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.setExistCardToNewClient

import com.google.gson.annotations.SerializedName

class SetExistCard {

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("message")
    val message: String? = null

    @SerializedName("status")
    val status: Boolean? = null
}
