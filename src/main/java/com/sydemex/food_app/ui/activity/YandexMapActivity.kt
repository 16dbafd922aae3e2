package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.CatalogItemsObject
import org.androidannotations.annotations.EActivity

/**
 * The delivery area: the map under the shop's delivery-area tip (CatalogItemsObject.deliveriesTip).
 */
@EActivity
open class YandexMapActivity : MapsActivity() {
    override fun mapTitle(): String = CatalogItemsObject.getDeliveriesTip() ?: ""
}
