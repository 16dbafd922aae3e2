package com.sydemex.food_app.rest.models.request.getProfile

import com.google.gson.annotations.SerializedName

/**
 * Same two-token body as GetCoupons, serialized as b_token and u_token.
 */
class GetProfile {

    @SerializedName("b_token")
    var bToken: String

    @SerializedName("u_token")
    var uToken: String

    constructor(bToken: String, uToken: String) {
        this.bToken = bToken
        this.uToken = uToken
    }
}
