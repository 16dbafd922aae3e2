/*
 * Wraps the "params" object between BParams and Params, and is null when that key is missing.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams

import com.google.gson.annotations.SerializedName

class `Data` {

    @SerializedName("params")
    var `params`: Params? = null

}
