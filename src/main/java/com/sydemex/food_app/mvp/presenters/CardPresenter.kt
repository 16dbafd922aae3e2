/*
 * Requests card settings from the REST service using a token, number and pin, then passes the
 * result or a failure to the view on the main thread.
 */
package com.sydemex.food_app.mvp.presenters

import android.util.Log
import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.CardMobiView
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class CardPresenter : BasePresenter<CardMobiView>() {

    fun getItemsObject(bToken: String, number: String, pin: String) {

        restService
                .getSettings(
                        bToken,
                        number,
                        pin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onMobiInfoReceived(it)
                }, {
                    // Only the error message is logged, and fail() gives the view no error
                    // details.
                    Log.d("tag", it.message.toString())
                    viewState.fail()
                })

    }
}
