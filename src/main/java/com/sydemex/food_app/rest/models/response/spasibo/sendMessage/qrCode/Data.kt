/*
 * QR code details that Gson reads from the "data" object of QrCode: image, code, gift, bonuses,
 * creation time and activation value.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.qrCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data (

    @SerializedName("image")
    @Expose
    var image: String? = null,

    @SerializedName("code")
    @Expose
    var code: String? = null,

    @SerializedName("gift")
    @Expose
    var gift: Any? = null,

    @SerializedName("bonuses")
    @Expose
    var bonuses: String? = null,

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null,

    @SerializedName("activated")
    @Expose
    var activated: String? = null,

)
