/*
 * Loads catalog items for a catalog id, a page at a time set by limit and offset, in one of three
 * ways: plain, with attribute filters and a price range, or by search text. Each method makes one
 * RestService request, moves the result to the main thread and passes it to the view. Each error
 * path calls its own failure callback on the view, so the view can tell which request failed.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.CatalogItemsView
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class CatalogItemsPresenter : BasePresenter<CatalogItemsView>() {

    fun getItems(id: String, limit: Int, offset: Int) {
        restService
                .getItems(id, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onItemsReceived(it)
                }, {
                    viewState.failGetItem()
                })
    }

    fun getItemsWithFilter(id: String,
                           limit: Int, offset: Int,
                           map: List<Pair<String, String>>? = null, minPrice: Float, maxPrice: Float
    ) {

        restService
                .getItemsWithFilter(id, limit, offset, map?.toMutableList(), minPrice, maxPrice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onItemsReceived(it)
                }, {
                    viewState.failWithFilter()
                })
    }

    fun searchItems(
            sid: String,
            searchText: String,
            id: String,
            limit: Int, offset: Int) {

        restService
                .searchItems(searchText, sid, id, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onSearchItemsReceived(it)
                }, {
                    viewState.failSearchItem()
                })
    }

    /**
     * Works like searchItems, but every argument may be null and errors go to _failSearchItem
     * instead of failSearchItem.
     */
    fun _searchItems(
            sid: String?,
            searchText: String?,
            id: String?,
            limit: Int?, offset: Int?) {

        restService
                ._searchItems(searchText, sid, id, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onSearchItemsReceived(it)
                }, {
                    viewState._failSearchItem()
                })
    }
}
