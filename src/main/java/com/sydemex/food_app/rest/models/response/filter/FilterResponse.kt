/*
 * The top-level filter reply: Gson fills paramFilters from param_filters and priceFilter from
 * price_filter, and either may be null.
 */
package com.sydemex.food_app.rest.models.response.filter

import com.google.gson.annotations.SerializedName

data class FilterResponse (
    @SerializedName(value = "param_filters")
    val paramFilters: List<ParamFilter>?,
    @SerializedName(value = "price_filter")
    val priceFilter: PriceFilter?)
