/*
 * Gson model of delivery terms: cost and time arrive as strings, minimal order as an integer, each
 * nullable.
 */
package com.sydemex.food_app.rest.models.response.scope

import com.google.gson.annotations.SerializedName

data class ScopeParam(
    @SerializedName("delivery_cost")
    val deliveryCost: String?,
    @SerializedName("delivery_time")
    val deliveryTime: String?,
    @SerializedName("minimal_order")
    val minimalOrder: Int?
)
