/*
 * Menu block entry with sort, type, an optional active flag, title and id.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.sydemex.food_app.Constants

data class MenuBlockItem(
	val sort: Int,
	val type: Constants.Type,
	val active: Boolean?,
	val title: String,
	val id: Long
)
