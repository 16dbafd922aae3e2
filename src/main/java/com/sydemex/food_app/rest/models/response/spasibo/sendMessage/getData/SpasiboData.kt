/*
 * Gson response wrapper that pairs a status flag with the profile Data; both stay null when the
 * JSON omits them.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getData

import com.google.gson.annotations.SerializedName

class SpasiboData (
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
