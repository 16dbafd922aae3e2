/*
 * Top level of the order history reply: the "total_orders" count plus the orders list.
 */
package com.sydemex.food_app.rest.models.response.history

import com.google.gson.annotations.SerializedName

data class HistoryResponse(
    @SerializedName("total_orders")
    val totalOrders: Int,
    val orders: List<HistoryOrder>
)
