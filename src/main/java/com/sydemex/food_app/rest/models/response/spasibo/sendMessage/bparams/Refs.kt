/*
 * Gson model of the invite, postponement and promo values under "refs". All of them are kept as
 * nullable Strings with private setters.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class `Refs` {

    @SerializedName("invite_bonus_in")
    @Expose
    var `inviteBonusIn`: String? = null
        private set

    @SerializedName("invite_bonus_out")
    var `inviteBonusOut`: String? = null
        private set

    @SerializedName("postponement_bonus")
    var `postponementBonus`: String? = null
        private set

    @SerializedName("promo_text_in")
    var `promoTextIn`: String? = null
        private set

    @SerializedName("promo_text_out")
    var `promoTextOut`: String? = null
        private set

}
