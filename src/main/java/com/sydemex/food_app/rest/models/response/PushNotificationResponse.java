/*
 * Gson model for a push notification reply, mapping the JSON keys to public fields: ids, message
 * text, date, error text and a push interval.
 */
package com.sydemex.food_app.rest.models.response;

import com.google.gson.annotations.SerializedName;

public class PushNotificationResponse {

    @SerializedName("sid")
    public String sid;

    @SerializedName("id")
    public long id;

    @SerializedName("shop_id")
    public long shop_id;

    @SerializedName("text")
    public String text;

    @SerializedName("date")
    public long date;

    @SerializedName("news_id")
    public long news_id;

    @SerializedName("error")
    public String error;

    @SerializedName("push_interval")
    public long push_interval;
}
