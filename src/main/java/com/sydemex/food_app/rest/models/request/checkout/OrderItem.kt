/*
 * One line of CheckoutRequest.items; unitId is sent as unit_id, alongside modificators and count.
 */
package com.sydemex.food_app.rest.models.request.checkout

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.request.Modificator

data class OrderItem(
    @SerializedName("unit_id")
    val unitId: Long,
    val modificators: List<Modificator>,
    val count: Int
)
