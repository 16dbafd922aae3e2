/*
 * Pairs a param_id with a value_id, mapped by Gson from those JSON keys.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category.merge

import com.google.gson.annotations.SerializedName

data class MergeCombination(
    @SerializedName("param_id")
    val paramId: Long,
    @SerializedName("value_id")
    val valueId: Long
)
