/*
 * Gson maps one catalog node here; a null child list marks a leaf.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog

import com.google.gson.annotations.SerializedName

data class Category(
    val id: Long,
    val name: String,
    @SerializedName("custom_filter") val customFilter: Int,
    val photos: List<Photo>?,
    val count: Int,
    val child: List<Category>?
)
