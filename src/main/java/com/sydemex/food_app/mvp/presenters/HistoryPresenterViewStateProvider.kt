/*
 * Supplies a new HistoryView$$State as the view state object that carries this presenter's
 * viewState commands to HistoryView.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.sydemex.food_app.mvp.views.`HistoryView$$State`

class `HistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `HistoryView$$State`()
    }
}
