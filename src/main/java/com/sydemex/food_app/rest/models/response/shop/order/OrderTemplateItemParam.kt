/*
 * Gson model of one parameter entry; only value is non-nullable.
 */
package com.sydemex.food_app.rest.models.response.shop.order

data class OrderTemplateItemParam(
        val name: String?,
        val value: String,
        val sort: Int?,
        val weight: Int? = null
)
