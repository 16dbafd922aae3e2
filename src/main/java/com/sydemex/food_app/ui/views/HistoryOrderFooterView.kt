/*
 * Builds the summary block at the bottom of an order history screen. It totals the items into one
 * price and tints the total texts with the configured button color. It then appends a title row
 * and a value row to orderInfoLayout for each extra order field, followed by a fixed delivery-type
 * pair chosen by the pickup flag. The rows are created in code and never cleared, so each bind
 * call adds to the rows that earlier calls left.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.history.HistoryOrderField
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.toUserPrice
import com.sydemex.food_app.utils.RobotoTextView

import kotlinx.android.synthetic.main.view_order_summary.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_order_summary)
open class HistoryOrderFooterView(context: Context) : HistoryOrderItemView(context) {

    fun bind(items: List<Item>, fields: List<HistoryOrderField>, isPicUp: Boolean) {
        // The total is the sum of quantity times unit price before toUserPrice formats it. For
        // example, items 2 × 150.0 and 1 × 100.0 give 400.0, and an empty list gives 0.0.
        var priceSum = 0.0
        items.forEach {
            priceSum += it.quantity * it.price
        }
        totalPrice.text = priceSum.toUserPrice(context)

        val buttonColor = Preferences.getColors(context).buttonColor
        totalPrice.setTextColor(buttonColor)
        totalQuantityText.setTextColor(buttonColor)

        fields.forEach {
            RobotoTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPaddingRelative(0, context.dipUtil(18), 0, 0)
                text = it.title
                // The qualified receiver is needed because inside apply the plain name would
                // resolve against the new text view rather than this footer.
                this@HistoryOrderFooterView.orderInfoLayout.addView(this)
            }
            RobotoTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPaddingRelative(0, context.dipUtil(2), 0, 0)
                setTextColor(Color.BLACK)
                // The price suffix appears only when the price is present and is not zero as a
                // float. For example, description Sauce with price 50 shows Sauce - 50 followed by
                // the rur string.
                it.price?.let { price ->
                    if (price.toFloat() != 0f) {
                        text = it.description + " - " + it.price + " " + context.getString(R.string.rur)
                    } else {
                        text = it.description
                    }
                } ?: kotlin.run {
                    text = it.description
                }
                this@HistoryOrderFooterView.orderInfoLayout.addView(this)
            }
        }
        RobotoTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setPaddingRelative(0, context.dipUtil(18), 0, 0)
            text = "Тип доставки"
            this@HistoryOrderFooterView.orderInfoLayout.addView(this)
        }
        RobotoTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPaddingRelative(0, context.dipUtil(2), 0, 0)
            setTextColor(Color.BLACK)
            text = if (isPicUp){
                "Самовывоз"
            } else {
                "Доставка курьером"
            }
            this@HistoryOrderFooterView.orderInfoLayout.addView(this)
        }
    }
}
