/*
 * Sends an order to the REST service and, as a separate call, requests a Sber payment URL for an
 * order. Results and errors are delivered to the view on the main thread, and both failure paths
 * call onOrderFail.
 */
package com.sydemex.food_app.mvp.presenters

import android.util.Log
import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.CheckoutView
import com.sydemex.food_app.rest.models.request.checkout.CheckoutRequest
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class CheckoutPresenter : BasePresenter<CheckoutView>() {

    fun checkout(request: CheckoutRequest, message: String) {
        restService
                .sendOrder(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The status text is the first non-null value among success, the first entry
                    // of messages, error, and check as a string. For example, if success is null,
                    // messages is empty and error is "x", the text is "x"; if all are null, it is
                    // the string "null".
                    viewState.onOrderCreated(
                            it.success ?: (it.messages?.getOrNull(0)
                                    ?: (it.error ?: "${it.check}"))
                            , it.orderId?.toString(), message, it.sys_order_id)
                }, {
                    Log.d("error", it.message.toString())
                    viewState.onOrderFail()
                })

    }


    fun getSberUrl(user_id: String, order_id: String, amount: String, sid: String) {

        restService
                .getSberUrl(user_id, order_id, amount, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onSberUrl(it)
                }, {
                    Log.d("error", it.message.toString())
                    viewState.onOrderFail()
                })
    }


}
