/*
 * A price range given by its start and end as floats.
 */
package com.sydemex.food_app.rest.models.response.filter

data class PriceFilter(val start:Float,val end:Float)
