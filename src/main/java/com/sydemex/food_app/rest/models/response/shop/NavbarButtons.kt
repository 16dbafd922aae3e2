/*
 * Gson model of a search flag, an icon and an optional list of Button entries.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

open class NavbarButtons(
	@SerializedName("search_is_active")
	val searchIsActive: Boolean,
	val icon: String,
	val buttons: List<Button>?
)
