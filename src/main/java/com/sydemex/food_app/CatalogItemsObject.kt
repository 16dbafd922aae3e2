/*
 * A process-wide singleton of mutable fields that holds session tokens, card and bonus data, cart
 * and delivery settings, and shop display options; any code can read or write them directly. Some
 * properties have @JvmName on a getter or setter so that the Java-style functions at the bottom
 * (getDeliveries, setLoguURL, isAutorisathion and the rest) do not clash with them in JVM
 * signatures. autorisathion, refresh and activAiko have no storage of their own: they read and
 * write isAutorisathion, isRefresh and isActivAiko, so a change through either name is seen
 * through both. refreshAcutorization clears two of these flags in one call.
 */
package com.sydemex.food_app

import com.sydemex.food_app.rest.models.response.shop.Deliveries
import com.sydemex.food_app.rest.models.response.shop.OrderDiscount
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.worktime.WorkTime
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift

object CatalogItemsObject {

    /**
     * The reference can be reassigned, so code that kept the earlier list keeps reading that list
     * after a reassignment.
     */
    var list: MutableList<Item> = ArrayList()
    var bToken = ""
    @get:JvmName("uToken") var uToken = ""
    @get:JvmName("phoneNumber") var phoneNumber = ""
    var pin = ""


    var cardImg = ""
    var logoImg = ""
    var barcodeImg = ""
    var cardNum = ""
    @get:JvmName("bonuses") var bonuses: Double = 0.0
    var promoCode = ""
    @get:JvmName("payment") var payment: String? = null
    var isAutorisathion = false
    /**
     * Forwards to isAutorisathion. The setter is renamed because isAutorisathion's own setter
     * already compiles to setAutorisathion.
     */
    var autorisathion
        get() = isAutorisathion
        @JvmName("autorisathion") set(value) { isAutorisathion = value }
    var fastOrder = -1
    @get:JvmName("cartPickupDiscount") var cartPickupDiscount: Int? = null
    var sid = ""
    var bonusTextColor = 0
    var workTimes: List<WorkTime>? = null
    var workTimesOrder = 0
    var basketInteger = -1
    var basketOnButtonText: String? = null
    var basketOffButtonText: String? = null
    @get:JvmName("orderDiscount") var orderDiscount: List<OrderDiscount>? = null
    var allowOutOfStock: Int = 3
    var isRefresh: Boolean = false
    /**
     * Delegated to isRefresh. The setter is renamed because isRefresh's setter already has the JVM
     * name setRefresh.
     */
    @set:JvmName("refresh") var refresh by this::isRefresh
    var isActivAiko = false
    @set:JvmName("activAiko") var activAiko by this::isActivAiko
    var tmpGift: Gift? = null

    var qrCode = ""
    var qrImage = ""
    var qrPrice = ""
    /**
     * The setter is renamed so that it does not clash with the explicit setLoguURL function below.
     */
    @set:JvmName("loguURL") var loguURL = ""
    var titleScope: String? = null
    var titleScopeClor: Int? = null
    var isQr: Boolean = false
    var baseUrlKardMobi = "http://dev.cards-api.example/api/v1/"
    var instagramUrl = "https://www.instagram.com/"
    var bonusText = ""
    /**
     * Starts as an empty list, but the type also allows null, so readers must handle both cases.
     */
    @get:JvmName("deliveries") var deliveries: List<Deliveries>? = emptyList()
    @get:JvmName("deliveriesTip") var deliveriesTip: String? = ""
    var SIDforCart = ""
    var cityKladrId = ""
    @get:JvmName("minimalOrder") var minimalOrder: Int? = 0
    var arePricesDisplayed = true


    /**
     * Resets only the authorisation and refresh flags. Tokens, the phone number and card data keep
     * their values.
     */
    fun refreshAcutorization() {
        isAutorisathion = false
        isRefresh = false
    }

    // Some callers write these Java-style (getX(), setX(), isX()); the accessors above that would
    // clash with them on the JVM have their own @JvmName.
    fun getDeliveries() = deliveries
    fun getDeliveriesTip() = deliveriesTip
    fun getOrderDiscount() = orderDiscount
    fun getPayment() = payment
    fun getCartPickupDiscount() = cartPickupDiscount
    fun getMinimalOrder() = minimalOrder
    fun getPhoneNumber() = phoneNumber
    fun getBonuses() = bonuses
    fun getUToken() = uToken
    fun setLoguURL(url: String) { loguURL = url }
    /**
     * Renamed because the getter of the isAutorisathion property already compiles to
     * isAutorisathion().
     */
    @JvmName("isAutorisathionNow") fun isAutorisathion() = isAutorisathion
}
