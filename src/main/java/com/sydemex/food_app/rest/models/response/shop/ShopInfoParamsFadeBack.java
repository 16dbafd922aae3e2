/*
 * Gson model for four integer fade settings from JSON, with a value and a percent for both the
 * home and menu backgrounds.
 */
package com.sydemex.food_app.rest.models.response.shop;

import com.google.gson.annotations.SerializedName;

public class ShopInfoParamsFadeBack {

    @SerializedName("fade_back_home")
    public int fade_back_home;

    @SerializedName("fade_back_menu")
    public int fade_back_menu;

    @SerializedName("fade_back_home_percent")
    public int fade_back_home_percent;

    @SerializedName("fade_back_menu_percent")
    public int fade_back_menu_percent;
}
