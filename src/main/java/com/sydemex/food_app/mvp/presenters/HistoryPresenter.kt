/*
 * Fetches history for the given stamp and sid and delivers it to the view on the main thread; any
 * error calls failHistiry with no details.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.HistoryView
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class HistoryPresenter : BasePresenter<HistoryView>() {

    fun getHistory(stamp: String, sid: String) {
        restService
                .getHistory(stamp, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onHistoryReceived(it)
                }, {
                    viewState.failHistiry()
                })

    }

}
