/*
 * Supplies a new InfoPageView$$State as the view state object that carries this presenter's
 * viewState commands to InfoPageView.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.sydemex.food_app.mvp.views.`InfoPageView$$State`

class `InfoPagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `InfoPageView$$State`()
    }

}
