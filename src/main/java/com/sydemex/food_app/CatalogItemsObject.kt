package com.sydemex.food_app

import com.sydemex.food_app.rest.models.response.shop.Deliveries
import com.sydemex.food_app.rest.models.response.shop.OrderDiscount
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.worktime.WorkTime
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift

/**
 * Process-wide mutable state held only in memory, so every value returns to its initializer when
 * the process is recreated.
 */
object CatalogItemsObject {

    var list: List<Item> = ArrayList()
    var bToken = ""
    var uToken = ""
    var phoneNumber = ""
    var pin = ""


    var cardImg = ""
    var logoImg = ""
    var barcodeImg = ""
    var cardNum = ""
    var bonuses: Double = 0.0
    var promoCode = ""
    var payment: String? = null
    var isAutorisathion = false
    var fastOrder = -1
    var cartPickupDiscount: Int? = null
    var sid = ""
    var bonusTextColor = 0
    var workTimes: List<WorkTime>? = null
    var workTimesOrder = 0
    var basketInteger = -1
    var basketOnButtonText: String? = null
    var basketOffButtonText: String? = null
    var orderDiscount: List<OrderDiscount>? = null
    var allowOutOfStock: Int = 3
    var isRefresh: Boolean = false
    var isActivAiko = false
    var tmpGift: Gift? = null

    var qrCode = ""
    var qrImage = ""
    var qrPrice = ""
    var loguURL = ""
    var titleScope: String? = null
    var titleScopeClor: Int? = null
    var isQr: Boolean = false
    var baseUrlKardMobi = "http://dev.cards-api.example/api/v1/"
    var instagramUrl = "https://www.instagram.com/"
    var bonusText = ""
    var deliveries: List<Deliveries>? = emptyList()
    var deliveriesTip: String? = ""
    var SIDforCart = ""
    var cityKladrId = ""
    var minimalOrder: Int? = 0
    var arePricesDisplayed = true


    /**
     * Clears only the two flags; tokens, phone number and pin keep their values.
     */
    fun refreshAcutorization() {
        isAutorisathion = false
        isRefresh = false
    }
}
