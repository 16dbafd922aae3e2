/*
 * Tells Moxy how to fill the fragment's presenter field: it declares one LOCAL `CardPresenter`
 * field named `presenter`. Moxy asks `providePresenter` for an instance and hands it to `bind`,
 * which stores it in the fragment.
 */
package com.sydemex.food_app.ui.fragments.drawer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.CardPresenter

class `PromoCodesFragment$$PresentersBinder` : PresenterBinder<PromoCodesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<PromoCodesFragment>> {
        val presenters = ArrayList<PresenterField<PromoCodesFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Passes `null` as the third constructor argument, and names the field `presenter`, matching
     * the property in `PromoCodesFragment`.
     */
    inner class presenterBinder : PresenterField<PromoCodesFragment>("presenter", PresenterType.LOCAL, null, CardPresenter::class.java) {
        override fun bind(target: PromoCodesFragment?, presenter: MvpPresenter<*>?) {
            // Throws if the target is null or the presenter is not a `CardPresenter`.
            target!!.presenter = presenter as CardPresenter
        }

        override fun providePresenter(delegated: PromoCodesFragment?): MvpPresenter<*> {
            // Creates a new presenter each time, without using the fragment passed in.
            return CardPresenter()
        }

    }
}
