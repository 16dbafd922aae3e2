/*
 * Relays HistoryView calls to every attached view and keeps each as an AddToEndStrategy command,
 * so views attached later replay them in order. Each method creates its command, runs beforeApply,
 * forwards to the views, then runs afterApply.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.history.HistoryResponse

class `HistoryView$$State` : MvpViewState<HistoryView>(), HistoryView {
    override fun onHistoryReceived(history: HistoryResponse) {
        val command = OnHistoryReceivedCommand(history)
        // beforeApply queues the command first; if no view is attached the method returns early
        // and the history waits in the queue.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onHistoryReceived(history)
        }
        mViewCommands.afterApply(command)
    }

    override fun failHistiry() {
        val command = FailHistiryCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failHistiry()
        }
        mViewCommands.afterApply(command)
    }

    inner class OnHistoryReceivedCommand(val history: HistoryResponse) :
        ViewCommand<HistoryView>("onHistoryReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: HistoryView) {
            mvpView.onHistoryReceived(history)
        }
    }

    /**
     * Stateless command; replaying it just calls failHistiry on the view.
     */
    inner class FailHistiryCommand : ViewCommand<HistoryView>("failHistiry", AddToEndStrategy::class.java) {
        override fun apply(mvpView: HistoryView) {
            mvpView.failHistiry()
        }
    }
}
