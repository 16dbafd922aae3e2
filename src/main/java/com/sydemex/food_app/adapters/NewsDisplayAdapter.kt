/*
 * Binds NewsItem models to NewsView rows and creates each row with NewsView_.build from the
 * parent's context.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.NewsView
import com.sydemex.food_app.ui.views.NewsView_

class NewsDisplayAdapter : RecyclerViewAdapterBase<NewsItem, NewsView>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): NewsView {
        return NewsView_.build(parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper<out NewsView>?, position: Int) {
        // Each row shows the item at its own position. A null holder binds nothing.
        holder?.view?.bind(items[position])
    }
}
