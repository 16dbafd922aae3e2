/*
 * Relays FilterView calls to every attached view and records each as an AddToEndStrategy command,
 * so views attached later replay them. Both methods build the command, run beforeApply, forward to
 * the views, then run afterApply.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.filter.FilterResponse

class `FilterView$$State` : MvpViewState<FilterView>(), FilterView {
    override fun onFilterReceived(filterResponse: FilterResponse) {
        val command = OnFilterReceivedCommand(filterResponse)
        // The command is queued before the view check, so a filter result that arrives while no
        // view is attached is kept for replay.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onFilterReceived(filterResponse)
        }
        mViewCommands.afterApply(command)
    }

    override fun failFilterReceived() {
        val command = FailFilterReceivedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failFilterReceived()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the FilterResponse so apply can pass the same object to a view later.
     */
    inner class OnFilterReceivedCommand(val filterResponse: FilterResponse) :
        ViewCommand<FilterView>("onFilterReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: FilterView) {
            mvpView.onFilterReceived(filterResponse)
        }
    }

    inner class FailFilterReceivedCommand : ViewCommand<FilterView>("failFilterReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: FilterView) {
            mvpView.failFilterReceived()
        }
    }
}
