/*
 * Pairs an id with a key, both required non-null values.
 */
package com.sydemex.food_app.rest.models.response.shop

data class PurchaseInfo(val id: String, val key: String)
