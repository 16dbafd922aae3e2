/*
 * Relays CardMobiView calls to every attached view while recording each as a command in
 * mViewCommands, so views attached later replay the history. Each method builds its command, runs
 * beforeApply, forwards to the views if any, then runs afterApply.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings

class `CardMobiView$$State` : MvpViewState<CardMobiView>(), CardMobiView {
    override fun onMobiInfoReceived(response: SpasiboSettings) {
        val command = OnMobiInfoReceivedCommand(response)
        // With AddToEndStrategy, beforeApply appends the command to the queue, so it is stored
        // even when no view is attached and the early return below skips delivery.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onMobiInfoReceived(response)
        }
        mViewCommands.afterApply(command)
    }

    override fun fail() {
        val command = FailCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.fail()
        }
        mViewCommands.afterApply(command)
    }

    inner class OnMobiInfoReceivedCommand(val response: SpasiboSettings) :
        ViewCommand<CardMobiView>("onMobiInfoReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CardMobiView) {
            mvpView.onMobiInfoReceived(response)
        }
    }

    inner class FailCommand : ViewCommand<CardMobiView>("fail", AddToEndStrategy::class.java) {
        override fun apply(mvpView: CardMobiView) {
            mvpView.fail()
        }
    }

}
