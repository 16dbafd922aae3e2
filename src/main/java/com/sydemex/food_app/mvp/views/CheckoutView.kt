/*
 * View contract for checkout: an order created with nullable order ids, an order failure, or a
 * Sber response.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.SberResponse

interface CheckoutView : MvpView {
    fun onOrderCreated(textWithOrderId: String, orderId: String?, message: String, sysOrderId: String?)
    fun onOrderFail()
    fun onSberUrl(response: SberResponse)
}
