/*
 * Gson model of one past order with its items, pickup flag and extra fields; status() turns the
 * raw status string into a Boolean.
 */
package com.sydemex.food_app.rest.models.response.history

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item

data class HistoryOrder(
    val id: Long,
    @SerializedName("sys_order_id")
    val sysOrderId: Long,
    val date: String,
    @SerializedName("status")
    val statusBackend: String,
    val items: List<Item>,
    @SerializedName("self_pickup")
    val isPickUp: Boolean,
    val fields: List<HistoryOrderField>
) {
    // The backend sends the status either as "0"/"1" or as "false"/"true"
    fun status(): Boolean {
        // Matching is exact and case-sensitive, so "TRUE" or " 1" fall to the else branch and give
        // false.
        return when (statusBackend) {
            "1", "true" -> true
            "0", "false" -> false
            else -> false
        }
    }
}
