/*
 * Renders one ordered item of a history entry as its title, a quantity-times-price line and, when
 * the item has parameters, the value of the first one.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.utils.toUserPrice

import kotlinx.android.synthetic.main.view_history_order_item.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_history_order_item)
open class HistoryOrderItemView(context: Context) : RelativeLayout(context) {

    fun bind(item: Item) {
        itemTitle.text = item.title

        // For quantity 3 the line reads 3 x followed by the formatted unit price.
        itemPrice.text = "${item.quantity} x ${item.price.toUserPrice(context)}"

        item.params?.let {
            // typeOrder is made visible only for a non-empty list.
            if (it.size >= 1) {
                typeOrder.visibility = View.VISIBLE
                typeOrder.text = it[0].value
            }
        }
    }
}
