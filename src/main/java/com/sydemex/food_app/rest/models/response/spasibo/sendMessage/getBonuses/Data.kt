/*
 * Wraps the "gifts" array as a list of Gift, and is null if that key is absent.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses

import com.google.gson.annotations.SerializedName

class `Data` {

    @SerializedName("gifts")
    var `gifts`: List<Gift>? = null

}
