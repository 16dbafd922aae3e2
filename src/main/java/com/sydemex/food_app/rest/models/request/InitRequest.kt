/*
 * Immutable request model in which only stamp may be null.
 */
package com.sydemex.food_app.rest.models.request

data class InitRequest(
        val action: String,
        val gen: Int,
        val platform: String,
        val stamp: String?,
        val favorite: String
)
