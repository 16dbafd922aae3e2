/*
 * Lists order items with one footer row after them. Positions below items.size are item views, and
 * position items.size is the footer. Adding items or changing a quantity also refreshes the footer
 * row.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.ui.views.HistoryOrderFooterView
import com.sydemex.food_app.ui.views.HistoryOrderItemView
import com.sydemex.food_app.ui.views.HistoryOrderItemView_

class HistoryOrderAdapter : RecyclerView.Adapter<OrderViewHolder>() {

    private val FOOTER_VIEW = 1
    private var footer : HistoryOrderFooterView? = null

    private val items = arrayListOf<Item>()

    fun addAll(items: List<Item>) {
        val itemStart = this.items.count()
        this.items.addAll(items)
        notifyItemRangeInserted(itemStart, items.count())
        // After the add, this.items.count() is the footer's position. With 3 items and 2 added,
        // the footer sits at row 5 and is redrawn there.
        notifyItemChanged(this.items.count())
    }

    fun setItemQuantity(position: Int, quantity: Int) {
        items[position].quantity = quantity
        notifyItemChanged(items.count())
    }

    fun setFooter(footerView: HistoryOrderFooterView) {
        this.footer = footerView
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) {
            FOOTER_VIEW
        } else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return items.count() + 1
    }

    override fun onBindViewHolder(holder: OrderViewHolder?, position: Int) {
        // This skips the footer holder, whose position equals items.size and has no entry in
        // items.
        if (holder !is OrderFooterViewHolder) {
            val model = items[position]
            holder?.view?.bind(model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val holder: OrderViewHolder
        if (viewType == FOOTER_VIEW) {
            // setFooter must be called before the footer row is created, or footer!! throws. The
            // one stored footer view becomes the footer holder's view.
            holder = OrderFooterViewHolder(footer!!)
        } else {
            val view = HistoryOrderItemView_.build(parent.context)
            holder = OrderViewHolder(view)
        }
        return holder
    }
}
