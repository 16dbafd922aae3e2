/*
 * Gson-mapped payload found under the "data" key of SetExistCard; each field stays null when its
 * JSON key is absent or null.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.setExistCardToNewClient

import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("bonuses")
    val bonuses: Double? = null

    @SerializedName("card_num")
    val cardNum: String? = null

    @SerializedName("client_id")
    val clientId: String? = null

    @SerializedName("group_id")
    val groupId: Int? = null
}
