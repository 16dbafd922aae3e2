/*
 * Footer view that shows cart totals: the summed quantity of all items, and the summed cost of
 * each line item. Each line item costs its quantity times its unit price plus its selected
 * modifier prices. The only difference between the two SDK branches is the price formatter used.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.os.Build
import android.widget.TextView
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.utils.toUserPrice
import com.sydemex.food_app.utils.toUserPriceOld
import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_cart_footer)
open class CartFooterView(context: Context) : CartItemView(context) {

    /**
     * This empty override means the inherited applyColors body never runs for this footer.
     */
    override fun applyColors() {
    }

    fun bind(items: List<Item>) {
        // Lollipop and newer use toUserPrice; older versions use toUserPriceOld.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextView>(R.id.totalQuantity).text = items.sumBy { it.quantity }.toString()
            findViewById<TextView>(R.id.totalPrice).text = items.sumByDouble {
                // Suppose quantity is 2, price is 100 and the selected modifiers are 10 and 5. The
                // total is 2*100 + 2*15 = 230, or 190 if discountPrice is 80. Null modificators
                // add nothing, and an empty list shows zero.
                var priceModificators = 0
                it.modificators?.forEach { modificator -> if (modificator.isSelected) priceModificators += modificator.price }
                (it.discountPrice?.let { discountPrice -> (it.quantity * discountPrice + it.quantity * priceModificators).toDouble() }
                        ?: (it.quantity * it.price + it.quantity * priceModificators).toDouble())
            }.toUserPrice(context)
        } else {
            findViewById<TextView>(R.id.totalQuantity).text = items.sumBy { it.quantity }.toString()
            findViewById<TextView>(R.id.totalPrice).text = items.sumByDouble {
                var priceModificators = 0
                it.modificators?.forEach { modificator -> if (modificator.isSelected) priceModificators += modificator.price }
                (it.discountPrice?.let { discountPrice -> (it.quantity * discountPrice + it.quantity * priceModificators).toDouble() }
                        ?: (it.quantity * it.price + it.quantity * priceModificators).toDouble())
            }.toUserPriceOld(context)
        }
    }

}
