/*
 * Describes one profile field entry of a Profile: its name, type, default and optional list of
 * Param choices.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile

import com.google.gson.annotations.SerializedName

class Datum {
    /**
     * value and label have no SerializedName, so Gson binds them by these names; they keep their
     * empty-string default when the JSON lacks them.
     */
    var value: String = ""
    var label: String = ""

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("default")
    var default: String? = null

    var params: List<Param>? = null
}
