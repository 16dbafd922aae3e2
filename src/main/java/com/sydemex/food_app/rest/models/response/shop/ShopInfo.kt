/*
 * Carries the shop description that Gson builds from JSON, with snake_case keys mapped through
 * SerializedName. It nests news, deliveries, work times, info pages, an order template and a
 * ShopInfoParams block. getCompanyParams combines the company name with the delivery figures from
 * that block into a CompanyParams.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.mvp.models.CompanyParams
import com.sydemex.food_app.rest.models.response.shop.infopage.ShopInfoPage
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplateItem
import com.sydemex.food_app.rest.models.response.shop.worktime.WorkTime

data class ShopInfo(
    val id: String?, @SerializedName("company_name") val companyName: String?,
    @SerializedName("shop_id") val shopId: String?,
    @SerializedName("contact_email") val contactEmail: String,
    @SerializedName("contact_phone") val contactPhone: String,
    @SerializedName("home_head_type") val homeHeadType: String,
    val sid: String?, val loyalty: Int,
    @SerializedName("logotype_url") var logotypeUrl: String?,
    @SerializedName("logotype_thumbnail") var logotype_thumbnail: String?,
    @SerializedName("main_images") val imagesListFoSlider: List<MainImagesSlider>,
    @SerializedName("work_times") val workTimes: List<WorkTime>?, val params: ShopInfoParams?,
    val news: List<NewsItem>?, var deliveries: List<Deliveries>,
    @SerializedName("info_pages") val infoPages: List<ShopInfoPage>?,
    @SerializedName("order_template") val orderTemplate: List<OrderTemplateItem>
) {
    /**
     * When params is null, deliveryCost, deliveryTime and minimalOrder all become null, while
     * companyName passes through as is.
     */
    fun getCompanyParams() = CompanyParams(
        this.companyName,
        this.params?.deliveryCost,
        this.params?.deliveryTime,
        this.params?.minimalOrder
    )
}
