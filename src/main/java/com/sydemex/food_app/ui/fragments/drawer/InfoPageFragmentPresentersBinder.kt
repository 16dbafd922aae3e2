/*
 * Tells Moxy how to fill the fragment's presenter field. getPresenterFields lists one LOCAL field
 * named "presenter". providePresenter creates a new InfoPagePresenter, and bind assigns it to the
 * fragment, throwing if the target is null.
 */
package com.sydemex.food_app.ui.fragments.drawer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter

class `InfoPageFragment$$PresentersBinder` : PresenterBinder<InfoPageFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<InfoPageFragment>> {
        val presenters: MutableList<PresenterField<InfoPageFragment>> = ArrayList<PresenterField<InfoPageFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<InfoPageFragment>("presenter",
        PresenterType.LOCAL, null, InfoPagePresenter::class.java) {

        override fun bind(target: InfoPageFragment?, presenter: MvpPresenter<*>?) {
            target!!.presenter = presenter as InfoPagePresenter
        }

        override fun providePresenter(delegated: InfoPageFragment?): MvpPresenter<*> {
            return InfoPagePresenter()
        }
    }
}
