/*
 * Gson-filled discount tier whose from, to and discount values each stay null when the JSON omits
 * them.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

class OrderDiscount {
    @SerializedName("from")
    var from: Double? = null

    @SerializedName("to")
    var to: Double? = null

    @SerializedName("discount")
    var discount: Double? = null
}
