/*
 * Gson model for a gallery reply: a total count and a list of photos, which stays null when the
 * key is absent.
 */
package com.sydemex.food_app.rest.models.response.shop.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryResponse {

    @SerializedName("total_count")
    @Expose
    public int totalCount;

    @SerializedName("photos")
    @Expose
    public List<Photo> photos = null;

}
