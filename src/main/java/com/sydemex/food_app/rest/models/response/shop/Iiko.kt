/*
 * Gson model with an active flag, a locality id and a locality name.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

class Iiko {

    var active = false

    @SerializedName("locality_id")
    var localityId: String? = null
        /**
         * The private setter stops other code from reassigning it, while Gson still fills it by
         * reflection.
         */
        private set

    val locality: String? = ""

}
