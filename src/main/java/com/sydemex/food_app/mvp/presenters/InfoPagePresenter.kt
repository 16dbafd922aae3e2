/*
 * Loads an info page by id and shows only the first page in the response. An empty list leads to
 * no view call at all, and errors call failGetInfoPage.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.InfoPageView
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class InfoPagePresenter : BasePresenter<InfoPageView>() {

    fun getInfoPage(id: String) {
        restService
                .getInfoPage(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.infoPages.firstOrNull()?.let { viewState.onPageReceived(it) }
                }, {
                    viewState.failGetInfoPage()
                })
    }
}
