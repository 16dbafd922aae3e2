/*
 * One street entry in ListStreet.result, filled by Gson; private setters stop other code changing
 * it, and a missing key leaves its property null.
 */
package com.sydemex.food_app.rest.models.response.kladr.listStreet

import com.google.gson.annotations.SerializedName

class Result {
    @SerializedName("contentType")
    var contentType: String? = null
        private set

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("okato")
    var okato: String? = null
        private set

    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("typeShort")
    var typeShort: String? = null
        private set

    /**
     * zip is read as a number, so a non-numeric JSON string here makes Gson fail the parse.
     */
    @SerializedName("zip")
    var zip: Int? = null
        private set
}
