/*
 * Gson model of a reply that carries a status, a message and a nested Data of card fields. Each of
 * them is null when its key is missing.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.genedateNewClientCard

import com.google.gson.annotations.SerializedName

class `NewClienCard` {

    @SerializedName("data")
    var `data`: Data? = null
        private set

    @SerializedName("message")
    var `message`: String? = null
        private set

    @SerializedName("status")
    var `status`: Boolean? = null
        private set

}
