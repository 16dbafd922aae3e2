/*
 * Gson root of the tree BParams → Data → Params → Modules and Refs, plus a status flag.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams

import com.google.gson.annotations.SerializedName

class `BParams` {

    @SerializedName("status")
    var `status`: Boolean? = null

    @SerializedName("data")
    var `data`: Data? = null

}
