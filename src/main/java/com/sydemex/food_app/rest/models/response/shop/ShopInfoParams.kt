/*
 * Holds a shop's display, ordering, delivery, loyalty and payment settings as Gson maps them from
 * a JSON response, with each property's key set by @SerializedName or, where none is given, by the
 * property name itself. The single method combines two of these settings, the price-display flag
 * and the basket value, to decide whether prices are shown.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.shop.infopage.Logotype
import com.sydemex.food_app.rest.models.response.shop.loyalty.Loyalty
import com.sydemex.food_app.rest.models.response.shop.loyalty.LoyaltyBlockItem

/**
 * Properties without an annotation, such as messengers, basket and iiko, read the JSON key of the
 * same name.
 */
data class ShopInfoParams (

    @SerializedName("button_color") val buttonColor: String?,
    @SerializedName("navbar_color") val navbarColor: String?,
    @SerializedName("tabbar_color") val tabbarColor: String?,
    @SerializedName("bg_image") var bgImage: String?,
    @SerializedName("bg_menu_image") val bgMenuImage: String?,
    @SerializedName("card_back") val cardBack: String?,
    @SerializedName("card_front") val cardFront: String?,
    @SerializedName("delivery_cost") val deliveryCost: String?,
    @SerializedName("delivery_time") val deliveryTime: String?,
    @SerializedName("minimal_order") val minimalOrder: Int?,
    @SerializedName("navbar_buttons") val navbarButtons: NavbarButtons,
    val messengers: Messengers?,
    @SerializedName("default_currency") val defaultCurrency: String?,
    @SerializedName("fast_order") val fastOder: Int?,
    @SerializedName("home_block") val homeBlock: List<HomeBlockItem>?,
    @SerializedName("menu_block") val menuBlock: List<MenuBlockItem>?,
    @SerializedName("fade_back_menu") val fadeBackMenu: Int?,
    @SerializedName("fade_back_home") val fadeBackHome: Int?,
    @SerializedName("loyalty") var loyalty: Loyalty?,
    @SerializedName("logotypes") val logotypes: Logotype?,
    @SerializedName("work_times_order") val workTimesOrder: Int,
    @SerializedName("delivery_area_tip") val deliveriesTip: String,
    @SerializedName("fade_back") val fadeBack: ShopInfoParamsFadeBack?,
    @SerializedName("cc_purchase") val purchaseInfo: PurchaseInfo?,
    @SerializedName("socials") val socials: ShopInfoParamsSocials?,
    @SerializedName("instagram") val instagram: ShopInfoParamsInstagram?,
    @SerializedName("display_count_in_category") val displayCountInCategory: Int?,
    @SerializedName("allow_out_of_stock") val allowOutOfStock: Int?,
    @SerializedName("home_head_type") val homeHeadType: String,
    @SerializedName("order_discount") val orderDiskount: List<OrderDiscount>,
    val basket: Int,
    @SerializedName("basket_off_button_text") val basketOffButtonText: String,
    @SerializedName("basket_on_button_text") val basketOnButtonText: String,
    @SerializedName("payment") val payment: String,
    val iiko: Iiko? = null,
    @SerializedName("loyalty_block") val loyaltyBlock: List<LoyaltyBlockItem>?,
    @SerializedName("cart_pickup_discount") val cartPickupDiscount: Int?,
    @SerializedName("do_not_display_prices") val doNotDisplayPricesBackend: String?

) {
    // An explicit backend flag takes priority, and the basket value decides only when the flag is
    // null or not recognised.
    fun arePricesDisplayed() : Boolean {
        doNotDisplayPricesBackend?.let {
            // Matching is exact, so "0" and "false" show prices, "1" and "true" hide them, and any
            // other text, such as "True" or "", falls through to the basket check.
            when (it) {
                "0" -> return true
                "1" -> return false
                "true" -> return false
                "false" -> return true
                else -> {}
            }
        }
        // The fallback shows prices whenever basket is non-zero. For example, a null flag with
        // basket 0 gives false, and a flag of "yes" with basket 1 gives true.
        return (basket != 0)
    }
}
