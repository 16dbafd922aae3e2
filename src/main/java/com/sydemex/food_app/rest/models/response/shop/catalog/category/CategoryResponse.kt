/*
 * Carries a category's total count, an optional title and a nullable Item list.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category

data class CategoryResponse(
    val total: Int,
    val title: String?,
    val items:List<Item>?
)
