/*
 * Gson wrapper that pairs a status flag with the QR code Data; both fields are exposed and default
 * to null.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.qrCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QrCode (
    @SerializedName("status")
    @Expose
    var status: Boolean? = null,
    @SerializedName("data")
    @Expose
    var data: Data? = null
)
