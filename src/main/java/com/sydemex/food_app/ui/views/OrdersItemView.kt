/*
 * Fills one row of the order list with the order number and date, and tints the date with the
 * button color held in Preferences.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.history.HistoryOrder
import com.sydemex.food_app.storage.Preferences

import kotlinx.android.synthetic.main.view_orders_item.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_orders_item)
open class OrdersItemView(context: Context?) : RelativeLayout(context) {

    fun bind(model: HistoryOrder) {
        // The id is appended directly after the order_n string, so id 42 gives that text followed
        // by 42.
        orderNumber.text = context.getString(R.string.order_n) + model.id
        orderDate.text = model.date
        orderDate.setTextColor(Preferences.getColors(context).buttonColor)
    }
}
