/*
 * Holds one HistoryOrderItemView row. The class is open so that the footer holder can subclass it.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView

import com.sydemex.food_app.ui.views.HistoryOrderItemView

open class OrderViewHolder(val view: HistoryOrderItemView) : RecyclerView.ViewHolder(view)
