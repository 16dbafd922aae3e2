/*
 * Gson model for one gallery photo: its id, full image URL and thumbnail URL, all kept as strings.
 */
package com.sydemex.food_app.rest.models.response.shop.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;
}
