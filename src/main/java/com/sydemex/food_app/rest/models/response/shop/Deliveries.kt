/*
 * Gson model of a delivery option with title, time, cost, minimal order and sort, each read from
 * its own snake_case key.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

open class Deliveries {
    @SerializedName("title")
    val title: String? = null

    @SerializedName("time")
    val time: Int? = null

    @SerializedName("cost")
    val cost: Int? = null

    @SerializedName("minimal_order")
    val minimalOrder: Int? = null

    /**
     * Unlike the numeric fields above, sort is read as a string.
     */
    @SerializedName("sort")
    val sort: String? = null
}
