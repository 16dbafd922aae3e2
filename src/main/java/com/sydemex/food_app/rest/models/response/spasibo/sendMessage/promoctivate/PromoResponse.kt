/*
 * Result of a promo action as Gson reads it: a status flag and a message, both nullable.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate

import com.google.gson.annotations.SerializedName

class PromoResponse (
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("message")
    val message: String? = null
)
