/*
 * Relays InfoPageView calls to every attached view and records each as an AddToEndStrategy
 * command, so views attached later replay them. Each method creates its command, runs beforeApply,
 * forwards to the views, then runs afterApply.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel

class `InfoPageView$$State` : MvpViewState<InfoPageView>(), InfoPageView {

    override fun onPageReceived(infoPage: InfoPageModel) {
        val command = OnPageReceivedCommand(infoPage)
        // Queued before the view check, so a page received while no view is attached still reaches
        // the next one that attaches.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onPageReceived(infoPage)
        }
        mViewCommands.afterApply(command)
    }

    override fun failGetInfoPage() {
        val command = FailGetInfoPageCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.failGetInfoPage()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the InfoPageModel reference so apply can deliver the same page on replay.
     */
    inner class OnPageReceivedCommand(val infoPage: InfoPageModel)
        : ViewCommand<InfoPageView>("onPageReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: InfoPageView) {
            mvpView.onPageReceived(infoPage)
        }
    }

    inner class FailGetInfoPageCommand : ViewCommand<InfoPageView>("failGetInfoPage", AddToEndStrategy::class.java) {
        override fun apply(mvpView: InfoPageView) {
            mvpView.failGetInfoPage()
        }
    }

}
