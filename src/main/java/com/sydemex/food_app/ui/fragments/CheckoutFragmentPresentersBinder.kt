/*
 * Lets the MVP library fill CheckoutFragment's presenter. getPresenterFields declares one field,
 * named "presenter", of LOCAL type and with no tag. providePresenter makes a new
 * CheckoutPresenter, and bind casts the presenter it is given to CheckoutPresenter and stores it
 * on the fragment.
 */
package com.sydemex.food_app.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.CheckoutPresenter

import java.util.ArrayList

class `CheckoutFragment$$PresentersBinder` : PresenterBinder<CheckoutFragment>() {

    inner class presenterBinder : PresenterField<CheckoutFragment>("presenter", PresenterType.LOCAL, null, CheckoutPresenter::class.java) {
        override fun bind(target: CheckoutFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CheckoutPresenter
        }

        override fun providePresenter(delegated: CheckoutFragment): MvpPresenter<*> {
            return CheckoutPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<CheckoutFragment>> {
        val presenters = ArrayList<PresenterField<CheckoutFragment>>()
        // Each call builds a new field object, so the list always holds exactly one.
        presenters.add(presenterBinder())
        return presenters
    }
}
