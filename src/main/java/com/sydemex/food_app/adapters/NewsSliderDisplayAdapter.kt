/*
 * Binds NewsItem models to NewsSliderView views and creates each one with NewsSliderView_.build
 * from the parent's context.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.NewsSliderView
import com.sydemex.food_app.ui.views.NewsSliderView_

class NewsSliderDisplayAdapter : RecyclerViewAdapterBase<NewsItem, NewsSliderView>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): NewsSliderView {
        return NewsSliderView_.build(parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper<out NewsSliderView>?, position: Int) {
        // The item is read from the base adapter's items list at the same position. A null holder
        // or view skips binding.
        holder?.view?.bind(items[position])
    }
}
