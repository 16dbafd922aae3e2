/*
 * Wraps a single Long id, read from the JSON key "Item".
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

data class HomeBlockItemId(
    @SerializedName("Item")
    val id: Long
)
