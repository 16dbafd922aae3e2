/*
 * A single filter value string; usage is nullable, so it may be missing.
 */
package com.sydemex.food_app.rest.models.response.filter

data class PramFilterValue(
    val value:String,
    val usage:Int?
)
