/*
 * Gson model of a home block; only id has an explicit key, and the other fields use their property
 * names as keys.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.Constants

data class HomeBlockItem(
	@SerializedName("id")
	val id: List<Long>?,
	val type: Constants.Type,
	val sort: Int,
	val active: Boolean,
	val title: String,
	val count: String?,
	val display: Constants.HomeBlockDisplay
)
