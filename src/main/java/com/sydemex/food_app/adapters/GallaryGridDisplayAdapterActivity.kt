/*
 * Shows NewsItem entries through the gallery variant of the grid view, building each row with the
 * generated GallaryGridDisplayView_ and binding the item at its position.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem

class GallaryGridDisplayAdapterActivity : RecyclerViewAdapterBase<NewsItem, GallaryGridDisplayView>() {

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): GallaryGridDisplayView
            = GallaryGridDisplayView_.build(parent.context)

    override fun onBindViewHolder(holder: ViewHolderWrapper<out GallaryGridDisplayView>?, position: Int) {
        holder?.view?.bind(items[position])
    }
}
