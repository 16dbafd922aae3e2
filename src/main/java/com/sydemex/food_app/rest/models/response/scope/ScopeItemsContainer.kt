/*
 * Gson wrapper of a response whose "scope" array becomes items, alongside an optional user string.
 */
package com.sydemex.food_app.rest.models.response.scope

import com.google.gson.annotations.SerializedName

data class ScopeItemsContainer(
    @SerializedName("scope")
    var items: List<ScopeItem>,
    @SerializedName("user")
    val user: String? = null
)
