/*
 * Tells Moxy how to fill HistoryFragment's presenter field. It declares one LOCAL PresenterField
 * named presenter with no tag, whose providePresenter creates a new HistoryPresenter on each call.
 * bind casts the supplied presenter back to HistoryPresenter and assigns it to the fragment.
 */
package com.sydemex.food_app.ui.fragments.drawer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.HistoryPresenter

import java.util.ArrayList

open class `HistoryFragment$$PresentersBinder` : PresenterBinder<HistoryFragment>() {

    open inner class presenterBinder : PresenterField<HistoryFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        HistoryPresenter::class.java
    ) {
        override fun bind(target: HistoryFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as HistoryPresenter
        }

        override fun providePresenter(delegated: HistoryFragment): MvpPresenter<*> {
            return HistoryPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<HistoryFragment>> {
        val presenters = ArrayList<PresenterField<HistoryFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }
}
