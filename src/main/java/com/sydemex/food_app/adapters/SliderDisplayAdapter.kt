/*
 * Puts news items into a RecyclerView as SliderDisplayView rows, each built from the parent's
 * context and bound to the item at its position.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.SliderDisplayView
import com.sydemex.food_app.ui.views.SliderDisplayView_

class SliderDisplayAdapter: RecyclerViewAdapterBase<NewsItem, SliderDisplayView>() {

  override fun onCreateItemView(parent: ViewGroup, viewType: Int): SliderDisplayView =
    SliderDisplayView_.build(parent.context)

  override fun onBindViewHolder(holder: ViewHolderWrapper<out SliderDisplayView>?, position: Int) {
    holder?.view?.bind(items[position])
  }
}
