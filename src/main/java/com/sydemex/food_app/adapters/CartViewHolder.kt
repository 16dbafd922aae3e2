/*
 * Wraps a CartItemView and forwards its clicks, with the quantity and whether it changed, to the
 * listener given at construction; a null listener drops them.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView

import com.sydemex.food_app.ui.views.CartItemView

open class CartViewHolder(val view: CartItemView,
                          val listener: CartClickListener?) : RecyclerView.ViewHolder(view) {

    init {
        view.setClickListener(object : CartItemView.CartItemClickListener {
            override fun onItemClicked(quantityChanged: Boolean, quantity: Int) {
                // Position is read at click time and may be NO_POSITION while layout is pending.
                listener?.onCartItemClicked(adapterPosition, quantityChanged, quantity)
            }
        })
    }


    interface CartClickListener {
        fun onCartItemClicked(position: Int, cartItemChanged: Boolean, quantity: Int)
    }

}
