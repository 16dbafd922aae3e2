/*
 * Shows NewsItem entries in grid cells: each cell is a GridDisplayView built through its generated
 * GridDisplayView_ subclass and bound with the item at its position.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.GridDisplayView
import com.sydemex.food_app.ui.views.GridDisplayView_

open class GridDisplayAdapter : RecyclerViewAdapterBase<NewsItem, GridDisplayView>() {

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): GridDisplayView
            = GridDisplayView_.build(parent.context)

    override fun onBindViewHolder(holder: ViewHolderWrapper<out GridDisplayView>?, position: Int) {
        holder?.view?.bind(items[position])
    }
}
