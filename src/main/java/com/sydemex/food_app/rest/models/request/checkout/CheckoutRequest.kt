/*
 * Checkout body; Gson writes each property name, such as self_pickup, as its JSON key;
 * delivery_cost is nullable.
 */
package com.sydemex.food_app.rest.models.request.checkout

data class CheckoutRequest(
    val sid: String,
    val fields: List<OrderField>,
    val stamp: String,
    val items: List<OrderItem>,
    val self_pickup: Boolean,
    val u_token: String,
    val delivery_cost: Int?
)
