/*
 * View contract for catalog results: category items, search items, and separate failure callbacks
 * for loading, filtering and searching, plus _failSearchItem.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse

interface CatalogItemsView : MvpView {

    fun onItemsReceived(response: CategoryResponse)
    fun onSearchItemsReceived(response: CategoryResponse)
    fun failGetItem()
    fun failWithFilter()
    fun failSearchItem()

    fun _failSearchItem()
}
