/*
 * Marks the footer row so that HistoryOrderAdapter can skip binding it.
 */
package com.sydemex.food_app.adapters

import com.sydemex.food_app.ui.views.HistoryOrderItemView

class OrderFooterViewHolder(val v: HistoryOrderItemView) : OrderViewHolder(v)
