package com.sydemex.food_app.mvp.models.events

/**
 * Posted on EventBus after each cart change, with the saved cart's total price and item count.
 */
class CartEvent(private val totalPrice: Float, val quantity: Int) {
    fun getTotalPrice() = totalPrice
}
