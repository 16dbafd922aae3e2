/*
 * Request body holding two tokens, which Gson serializes under the JSON keys b_token and u_token.
 */
package com.sydemex.food_app.rest.models.request.bonusPays

import com.google.gson.annotations.SerializedName

class GetCoupons {

    @SerializedName("b_token")
    var bToken: String

    @SerializedName("u_token")
    var uToken: String

    constructor(bToken: String, uToken: String) {
        this.bToken = bToken
        this.uToken = uToken
    }

}
