/*
 * Gson model of a top-level catalog entry whose child key is parsed into typed Child objects.
 * Together with Child this gives two typed levels, and anything nested deeper stays untyped.
 */
package com.sydemex.food_app.rest.models.response.shop.items

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo

/**
 * All properties are nullable and mutable with null defaults, so a partial JSON object still
 * parses. Callers must null-check every field, including the child and photos lists.
 */
open class ItemsCatalog (

  @SerializedName("id"            ) var id           : Int?            = null,
  @SerializedName("type"          ) var type         : Int?            = null,
  @SerializedName("name"          ) var name         : String?         = null,
  @SerializedName("update"        ) var update       : String?         = null,
  @SerializedName("custom_filter" ) var customFilter : Int?            = null,
  @SerializedName("child"         ) var child        : List<Child>? = null,
  @SerializedName("photos"        ) var photos       : List<Photo>? = null,
  @SerializedName("count"         ) var count        : Int?            = null

)
