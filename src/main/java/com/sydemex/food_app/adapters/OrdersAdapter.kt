/*
 * Shows order history in a RecyclerView: each row is an OrdersItemView built from the parent's
 * context and filled with the order at its position.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup
import com.sydemex.food_app.rest.models.response.history.HistoryOrder
import com.sydemex.food_app.ui.views.OrdersItemView
import com.sydemex.food_app.ui.views.OrdersItemView_

class OrdersAdapter: RecyclerViewAdapterBase<HistoryOrder, OrdersItemView>() {

  override fun onCreateItemView(parent: ViewGroup, viewType: Int): OrdersItemView =
    OrdersItemView_.build(parent.context)

  override fun onBindViewHolder(holder: ViewHolderWrapper<out OrdersItemView>?, position: Int) {
    val item = items[position]
    // If the holder or its view is null, nothing is bound.
    holder?.view?.bind(item)
  }
}
