/*
 * Gson model of one scope entry whose category, shops and children lists nest further entries of
 * this same type, forming a tree.
 */
package com.sydemex.food_app.rest.models.response.scope

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.Constants

/**
 * Fields without SerializedName, such as children, is_pinned and params, bind to JSON keys
 * matching their own names; distance is a var, so it can be set after parsing.
 */
data class ScopeItem(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("display_main")
    val displayMain: String?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("type")
    val type: Constants.ScopeType,
    @SerializedName("category")
    val category: List<ScopeItem>?,
    @SerializedName("shops")
    val shops: List<ScopeItem>?,
    @SerializedName("sid")
    val sid: String?,
    @SerializedName("addresses")
    val addresses: List<ScopeAddress>?,
    var distance: Double? = 0.0,
    val children: List<ScopeItem>?,
    val is_pinned: Int,
    val params: ScopeParam?
)
