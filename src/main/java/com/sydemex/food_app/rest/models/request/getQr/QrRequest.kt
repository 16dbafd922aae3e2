/*
 * Gson serializes the two tokens and the bonuses string under the keys b_token, u_token and
 * bonuses.
 */
package com.sydemex.food_app.rest.models.request.getQr

import com.google.gson.annotations.SerializedName

class QrRequest(
    @SerializedName("b_token")
    var bToken: String,
    @SerializedName("u_token")
    var uToken: String,
    @SerializedName("bonuses")
    var bonuses: String,
)
