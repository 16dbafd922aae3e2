/*
 * Supplies a new CardMobiView$$State as the view state object through which this presenter's
 * viewState commands reach CardMobiView.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.sydemex.food_app.mvp.views.`CardMobiView$$State`

class `CardPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CardMobiView$$State`()
    }

}
