/*
 * Gson model of a reply with a status flag and a message text. Both stay null when absent and are
 * read-only outside the class.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.changeData

import com.google.gson.annotations.SerializedName

class `ChangeData` {

    @SerializedName("message")
    var `message`: String? = null
        private set

    @SerializedName("status")
    var `status`: Boolean? = null
        private set

}
