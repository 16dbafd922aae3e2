/*
 * Backs a cart list with one row per Item plus a footer row at position items.size that is bound
 * with the whole list. Every change to items or quantities notifies the footer so it can
 * recompute. The click listener must be set before holders are created, since each holder copies
 * it at construction.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.ui.views.CartFooterView
import com.sydemex.food_app.ui.views.CartFooterView_
import com.sydemex.food_app.ui.views.CartItemView
import com.sydemex.food_app.ui.views.CartItemView_

class CartAdapter : RecyclerView.Adapter<CartViewHolder>() {

    val items = ArrayList<Item>()
    /**
     * View type returned for the footer; it differs from the 0 that the base getItemViewType
     * returns for ordinary rows.
     */
    private val FOOTER_VIEW = 1

    private var itemClickListener: CartViewHolder.CartClickListener? = null

    fun setItemClickListener(listener: CartViewHolder.CartClickListener) {
        this.itemClickListener = listener
    }

    fun addAll(items: List<Item>) {
        val index = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(index, items.size)
        // Refreshes the footer, which now sits at the new size: with 2 items and 3 added, rows 2
        // to 4 are inserted and row 5 changes.
        notifyItemChanged(this.items.size)
    }

    fun removeItem(position: Int): Item {
        val item = this.items.removeAt(position)
        notifyItemRemoved(position)
        // After removal the footer has shifted down to the new items.size.
        notifyItemChanged(this.items.size)
        return item
    }

    fun setItemQuantity(position: Int, quantity: Int) {
        this.items[position].quantity = quantity
        notifyItemChanged(this.items.size)
    }

    fun getItem(position: Int): Item = this.items[position]

    override fun onBindViewHolder(holder: CartViewHolder?, position: Int) {
        if (holder is CartFooterViewHolder)
            (holder.view as CartFooterView).bind(items)
        else {
            val item = items[position]
            holder?.view?.bind(item)
        }
    }

    // One extra row for the footer after the last item
    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        return if (viewType == FOOTER_VIEW) {
            val footerView = CartFooterView_.build(parent.context)
            CartFooterViewHolder(footerView, itemClickListener)
        } else
            CartViewHolder(CartItemView_.build(parent.context), itemClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == items.size)
            FOOTER_VIEW
        else
            super.getItemViewType(position)
    }

}
