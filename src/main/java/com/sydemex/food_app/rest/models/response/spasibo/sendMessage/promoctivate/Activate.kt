/*
 * Gson maps promo, u_token and b_token to these mutable properties, which start as null.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate

import com.google.gson.annotations.SerializedName

class Activate{
    @SerializedName("promo")
    var promo: String? = null

    @SerializedName("u_token")
    var uToken: String? = null

    @SerializedName("b_token")
    var bToken: String? = null
}
