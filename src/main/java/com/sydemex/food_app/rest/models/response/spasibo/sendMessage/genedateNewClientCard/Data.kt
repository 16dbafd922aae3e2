/*
 * Gson model of the card fields that NewClienCard holds under "data". Because bonuses and group_id
 * are numeric, Gson fails to parse them if they arrive as non-numeric text.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.genedateNewClientCard

import com.google.gson.annotations.SerializedName

class `Data` {

    @SerializedName("bonuses")
    var `bonuses`: Double? = null
        private set

    @SerializedName("card_num")
    var `cardNum`: String? = null
        private set

    @SerializedName("client_id")
    var `clientId`: String? = null
        private set

    @SerializedName("group_id")
    var `groupId`: Int? = null
        private set

}
