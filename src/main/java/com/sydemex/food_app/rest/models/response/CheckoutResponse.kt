/*
 * All checkout reply fields are nullable, so missing keys stay null; the JSON key order_id fills
 * orderId.
 */
package com.sydemex.food_app.rest.models.response

import com.google.gson.annotations.SerializedName

data class CheckoutResponse(
    val success:String?,
    val error:String?,
    val sys_order_id: String?,
   val messages:List<String>?,
    @SerializedName("order_id") val orderId:Int?,
    val check: Boolean?
)
