/*
 * Tells the MVP library that FilterActivity has one presenter field, "presenter", of LOCAL type
 * with no tag. The library calls providePresenter to get a FilterPresenter and bind to store it in
 * the activity.
 */
package com.sydemex.food_app.ui.fragments.filter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.FilterPresenter

class `FilterActivity$$PresentersBinder` : PresenterBinder<FilterActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<FilterActivity>> {
        val presenters = ArrayList<PresenterField<FilterActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<FilterActivity>("presenter", PresenterType.LOCAL, null, FilterPresenter::class.java) {
        override fun bind(target: FilterActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as FilterPresenter
        }

        override fun providePresenter(delegated: FilterActivity): MvpPresenter<*> {
            // A new FilterPresenter is created each time the library asks for one.
            return FilterPresenter()
        }
    }
}
