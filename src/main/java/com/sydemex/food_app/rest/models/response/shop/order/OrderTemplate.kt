/*
 * Gson model whose items list is read from the "order_template" JSON key.
 */
package com.sydemex.food_app.rest.models.response.shop.order

import com.google.gson.annotations.SerializedName

data class OrderTemplate(
        @field:SerializedName(value = "order_template")
        var items: List<OrderTemplateItem>
)
