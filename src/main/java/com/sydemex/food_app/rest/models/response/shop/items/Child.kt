/*
 * Gson model of a nested catalog entry that mirrors ItemsCatalog's fields. Its own child list is
 * typed List<Any?>, so deeper levels are not mapped to a model class.
 */
package com.sydemex.food_app.rest.models.response.shop.items

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor. A
 * key missing from the JSON leaves that property null.
 */
open class Child (

  @SerializedName("id"            ) var id           : Int?             = null,
  @SerializedName("type"          ) var type         : Int?             = null,
  @SerializedName("name"          ) var name         : String?          = null,
  @SerializedName("update"        ) var update       : String?          = null,
  @SerializedName("custom_filter" ) var customFilter : Int?             = null,
  @SerializedName("child"         ) var child        : List<Any?>?      = null,
  @SerializedName("photos"        ) var photos       : List<Photo>? = null,
  @SerializedName("count"         ) var count        : Int?             = null

)
