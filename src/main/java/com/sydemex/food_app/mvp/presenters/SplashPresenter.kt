/*
 * Sends a webhook notification carrying a utm source and only logs the outcome, never calling the
 * SplashView.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.sydemex.food_app.logger.LogUtils
import com.sydemex.food_app.mvp.views.SplashView
import com.sydemex.food_app.rest.WebhookApi
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@InjectViewState
class SplashPresenter : MvpPresenter<SplashView>() {

    /**
     * The request runs on the io scheduler, results arrive on the main thread, and an error
     * without a message is logged as the text null.
     */
    fun notifyWebhookActiveFakeMode(utmSource: String) {
        WebhookApi().notifyWebhookActiveFakeMode(utmSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtils.log("responseBody: $it")

                }, {
                    LogUtils.log("ошибка")
                    LogUtils.log(it.message ?: "null")
                })
    }

}
