/*
 * Binds NewsItem models to OfferView rows, using the same item and view types as NewsAdapter.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.OfferView
import com.sydemex.food_app.ui.views.OfferView_

class OffersAdapter : RecyclerViewAdapterBase<NewsItem, OfferView>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): OfferView {
        return OfferView_.build(parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper<out OfferView>?, position: Int) {
        // Binding is skipped when the holder or its view is null.
        holder?.view?.bind(items[position])
    }
}
