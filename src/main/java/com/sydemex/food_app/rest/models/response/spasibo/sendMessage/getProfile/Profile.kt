/*
 * Gson wrapper for the profile field list: a status flag and the Datum entries, both null when
 * absent.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile

import com.google.gson.annotations.SerializedName

class Profile {

    @SerializedName("status")
    var status: Boolean? = null

    @SerializedName("data")
    var data: List<Datum>? = null

}
