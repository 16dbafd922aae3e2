/*
 * Gson model of a named location: the JSON "title" key fills address, and the coordinates may be
 * absent.
 */
package com.sydemex.food_app.rest.models.response.scope

import com.google.gson.annotations.SerializedName

data class ScopeAddress(
    val name: String?,
    @SerializedName("title")
    val address: String?,
    val lat: Double?,
    val lng: Double?
)
