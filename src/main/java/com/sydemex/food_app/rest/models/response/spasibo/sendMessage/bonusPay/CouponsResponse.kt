/*
 * Gson model of a reply that holds a status flag and a list of Datum entries; either field stays
 * null when its key is missing.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponsResponse {

    @SerializedName("data")
    @Expose
    var `data`: List<Datum>? = null

    @SerializedName("status")
    @Expose
    var `status`: Boolean? = null
}
