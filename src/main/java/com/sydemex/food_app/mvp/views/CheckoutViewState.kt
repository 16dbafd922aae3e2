/*
 * Relays CheckoutView calls to all attached views and keeps each as an AddToEndStrategy command in
 * mViewCommands, so a view attaching later replays them in call order. Each method creates its
 * command, calls beforeApply, delivers to the views if any, then calls afterApply.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.SberResponse

class `CheckoutView$$State` : MvpViewState<CheckoutView>(), CheckoutView {

    override fun onOrderCreated(textWithOrderId: String, orderId: String?, message: String, sysOrderId: String?) {
        val command = OnOrderCreatedCommand(textWithOrderId, orderId, message, sysOrderId)
        // Queued here even when no view is attached, so an order confirmation reached after the
        // screen detached is still delivered on reattach.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onOrderCreated(textWithOrderId, orderId, message, sysOrderId)
        }
        mViewCommands.afterApply(command)
    }

    override fun onSberUrl(response: SberResponse) {
        val command = OnSberUrlCommand(response)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onSberUrl(response)
        }
        mViewCommands.afterApply(command)
    }

    override fun onOrderFail() {
        val command = OnOrderFailCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onOrderFail()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Captures all four onOrderCreated arguments, including the possibly null orderId and
     * sysOrderId, so apply can repeat the exact call.
     */
    inner class OnOrderCreatedCommand(
        val textWithOrderId: String,
        val orderId: String?,
        val message: String,
        val sysOrderId: String?,
    ) : ViewCommand<CheckoutView>("onOrderCreated", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CheckoutView) {
            mvpView.onOrderCreated(textWithOrderId, orderId, message, sysOrderId)
        }
    }

    inner class OnSberUrlCommand(val response: SberResponse)
        : ViewCommand<CheckoutView>("onSberUrl", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CheckoutView) {
            mvpView.onSberUrl(response)
        }
    }

    /**
     * Carries no data; replaying it repeats onOrderFail, and with add-to-end it can follow an
     * earlier onOrderCreated in the queue.
     */
    inner class OnOrderFailCommand : ViewCommand<CheckoutView>("onOrderFail", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CheckoutView) {
            mvpView.onOrderFail()
        }
    }

}
