/*
 * Queues ScopeView calls as commands and forwards them to every attached view, so Moxy can replay
 * them to a view that attaches later. Each method records its command before checking for views,
 * which keeps it even when none is attached.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer

class `ScopeView$$State`: MvpViewState<ScopeView>(), ScopeView {
    override fun onScopeReceived(scopeItemsContainer: ScopeItemsContainer) {
        val command = OnScopeReceivedCommand(scopeItemsContainer)
        mViewCommands.beforeApply(command)
        // Without attached views, the call stays only in the queue and afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onScopeReceived(scopeItemsContainer)
        }
        mViewCommands.afterApply(command)
    }

    override fun failGetScope() {
        val command = FailGetScopeCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failGetScope()
        }
        mViewCommands.afterApply(command)
    }


    /**
     * The container is stored so a replay passes the same object to the new view.
     */
    inner class OnScopeReceivedCommand(val scopeItemsContainer: ScopeItemsContainer): ViewCommand<ScopeView>("onScopeReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ScopeView) {
            mvpView.onScopeReceived(scopeItemsContainer)
        }
    }

    /**
     * Tagged with the method name and appended to the end of the queue.
     */
    inner class FailGetScopeCommand: ViewCommand<ScopeView>("failGetScope", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ScopeView) {
            mvpView.failGetScope()
        }
    }
}
