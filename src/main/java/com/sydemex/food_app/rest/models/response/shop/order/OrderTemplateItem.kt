/*
 * Gson model of one order template entry; nullable fields may be missing from the JSON, and params
 * holds its list of values.
 */
package com.sydemex.food_app.rest.models.response.shop.order

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.Constants

data class OrderTemplateItem(
        val id: Long,
        val title: String,
        val type: Constants.OrderTemplateType?,
        val required: Boolean?,
        val sort: Int?,
        @field:SerializedName(value = "should_cache")
        val shouldCache: Boolean?,
        val params: List<OrderTemplateItemParam>?,
        @field:SerializedName(value = "self_pickup")
        var selfPicUp: Boolean = false,
        @field:SerializedName(value = "delivery")
        var delivery: Boolean = false
)
