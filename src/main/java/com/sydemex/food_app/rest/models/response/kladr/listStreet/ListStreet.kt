/*
 * Gson wrapper for a street lookup reply; result stays null when the key is absent.
 */
package com.sydemex.food_app.rest.models.response.kladr.listStreet

import com.google.gson.annotations.SerializedName

class ListStreet {
    @SerializedName("result")
    var result: List<Result>? = null
        private set
}
