/*
 * Gson model of one entry in a CouponsResponse list, with the gift nested as a Gift object. The
 * setters are private, so other code can only read what Gson writes through reflection. Each field
 * stays null when its key is absent, and bonuses is kept as text rather than a number.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift

class `Datum` {

    @SerializedName("activated")
    @Expose
    var `activated`: Boolean? = null
        private set

    @SerializedName("bonuses")
    @Expose
    var `bonuses`: String? = null
        private set

    @SerializedName("code")
    @Expose
    var `code`: String? = null
        private set

    @SerializedName("created_at")
    @Expose
    var `createdAt`: String? = null
        private set

    @SerializedName("gift")
    @Expose
    var `gift`: Gift? = null
        private set

    @SerializedName("image")
    @Expose
    var `image`: String? = null
        private set
}
