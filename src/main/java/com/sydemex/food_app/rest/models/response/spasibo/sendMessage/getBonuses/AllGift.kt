/*
 * Gson root holding a status flag and a Data object whose "gifts" array is parsed into Gift
 * objects.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses

import com.google.gson.annotations.SerializedName

class `AllGift` {

    @SerializedName("data")
    var `data`: Data? = null

    @SerializedName("status")
    var `status`: Boolean? = null

}
