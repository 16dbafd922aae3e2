/*
 * Gson model of the flags under "modules". Each flag is kept as the raw String, not as a Boolean,
 * and stays null when its key is absent. Private setters leave the values read-only outside the
 * class.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams

import com.google.gson.annotations.SerializedName

class `Modules` {

    @SerializedName("ones_wsdl_is_active")
    var `onesWsdlIsActive`: String? = null
        private set

    @SerializedName("pays_is_active")
    var `paysIsActive`: String? = null
        private set

    @SerializedName("promo_is_active")
    var `promoIsActive`: String? = null
        private set

    @SerializedName("reviews_is_active")
    var `reviewsIsActive`: String? = null
        private set

    @SerializedName("sms_is_active")
    var `smsIsActive`: String? = null
        private set

}
