/*
 * Pairs a numeric field id with its string value in CheckoutRequest.fields.
 */
package com.sydemex.food_app.rest.models.request.checkout

data class OrderField(
    val id: Long,
    val value: String
)
