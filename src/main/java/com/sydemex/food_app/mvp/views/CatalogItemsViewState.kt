/*
 * Relays each CatalogItemsView call to all attached views and records it as a command, so a view
 * attached later replays the recorded calls. Every method follows the same order: build the
 * command, beforeApply, deliver to the current views, afterApply. All six commands use
 * AddToEndStrategy, so success and failure calls pile up in call order rather than replacing one
 * another.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse

class `CatalogItemsView$$State` : MvpViewState<CatalogItemsView>(), CatalogItemsView {

    override fun onItemsReceived(response: CategoryResponse) {
        val command = OnItemsReceivedCommand(response)
        // beforeApply must run before the view check: with AddToEndStrategy it appends the
        // command, which is what lets a view that is not attached yet receive onItemsReceived
        // later.
        mViewCommands.beforeApply(command)
        // No attached view means nothing to deliver now; the command is already queued and
        // afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        // Each attached view gets the same response object, not a copy.
        for (view in mViews) {
            view.onItemsReceived(response)
        }
        mViewCommands.afterApply(command)
    }

    override fun onSearchItemsReceived(response: CategoryResponse) {
        val command = OnSearchItemsReceivedCommand(response)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onSearchItemsReceived(response)
        }
        mViewCommands.afterApply(command)
    }

    override fun failGetItem() {
        val command = FailGetItemCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failGetItem()
        }
        mViewCommands.afterApply(command)
    }

    override fun failWithFilter() {
        // Same pattern as above; a failWithFilter stays queued alongside earlier onItemsReceived
        // commands, so on reattach a view sees both in the order they happened.
        val command = FailWithFilterCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failWithFilter()
        }
        mViewCommands.afterApply(command)
    }

    override fun failSearchItem() {
        val command = FailSearchItemCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failSearchItem()
        }
        mViewCommands.afterApply(command)
    }

    override fun _failSearchItem() {
        val command = _failSearchItemCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view._failSearchItem()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the response so the call can be replayed later; apply forwards it unchanged to one
     * view.
     */
    inner class OnItemsReceivedCommand(val response: CategoryResponse)
        : ViewCommand<CatalogItemsView>("onItemsReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView.onItemsReceived(response)
        }
    }

    inner class OnSearchItemsReceivedCommand(val response: CategoryResponse)
        : ViewCommand<CatalogItemsView>("onSearchItemsReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView.onSearchItemsReceived(response)
        }
    }

    inner class FailGetItemCommand : ViewCommand<CatalogItemsView>("failGetItem", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView.failGetItem()
        }
    }

    inner class FailWithFilterCommand : ViewCommand<CatalogItemsView>("failWithFilter", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView.failWithFilter()
        }
    }

    inner class FailSearchItemCommand :
        ViewCommand<CatalogItemsView>("failSearchItem", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView.failSearchItem()
        }
    }

    /**
     * The string passed to ViewCommand is the method name the command is tagged with; here it
     * stays _failSearchItem to match the interface method.
     */
    inner class _failSearchItemCommand :
        ViewCommand<CatalogItemsView>("_failSearchItem", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CatalogItemsView) {
            mvpView._failSearchItem()
        }
    }
}
