/*
 * Fetches the filter definitions for a catalog id and passes them to the view on the main thread,
 * or calls failFilterReceived on any error.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.FilterView
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class FilterPresenter : BasePresenter<FilterView>() {

    fun getFilters(catalogId: Long) {
        restService
                .getFilters(catalogId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onFilterReceived(it)
                }, {
                    viewState.failFilterReceived()
                })
    }
}
