/*
 * Exists only so CartAdapter can recognise the footer holder by type.
 */
package com.sydemex.food_app.adapters

import com.sydemex.food_app.ui.views.CartItemView

class CartFooterViewHolder(val v: CartItemView,
                           val l: CartViewHolder.CartClickListener?) : CartViewHolder(v, l)
