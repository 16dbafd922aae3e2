/*
 * Binds NewsItem models to GridDisplayViewActivity cards and passes one adapter-wide isScroll flag
 * to every card.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.NewsItem

class GridDisplayAdapterActivity(val isScroll: Boolean) : RecyclerViewAdapterBase<NewsItem, GridDisplayViewActivity>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): GridDisplayViewActivity {
        return GridDisplayViewActivity_.build(parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper<out GridDisplayViewActivity>?, position: Int) {
        // A null holder or view skips binding. isScroll is forwarded so that bind can fix the card
        // width.
        holder?.view?.bind(items[position], isScroll)
    }
}
