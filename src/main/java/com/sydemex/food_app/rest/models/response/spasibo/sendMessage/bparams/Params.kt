/*
 * Holds the Modules and Refs objects found under "params". Both may be null, and both are
 * read-only outside the class.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams

import com.google.gson.annotations.SerializedName

class `Params` {

    @SerializedName("modules")
    var `modules`: Modules? = null
        private set

    @SerializedName("refs")
    var `refs`: Refs? = null
        private set

}
