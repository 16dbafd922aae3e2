/*
 * Gson model of a WhatsApp phone and link and a Telegram user and link, each nullable.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName

class Messengers(
    @SerializedName("msg_phone_whatsapp")
    val msgPhoneWhatsapp: String?,
    @SerializedName("msg_link_whatsapp")
    val msgLinkWhatsapp: String?,
    @SerializedName("msg_user_telegram")
    val msgUserTelegram: String?,
    @SerializedName("msg_link_telegram")
    val msgLinkTelegram: String?
)
