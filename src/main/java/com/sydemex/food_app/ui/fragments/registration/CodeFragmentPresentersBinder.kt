/*
 * Lets Moxy fill CodeFragment's presenter field. getPresenterFields reports one field, and its
 * binder creates a CardPresenter. The binder then assigns the presenter into the fragment.
 */
package com.sydemex.food_app.ui.fragments.registration

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.CardPresenter

// Moxy finds this binder by its generated name
class `CodeFragment$$PresentersBinder` : PresenterBinder<CodeFragment>() {
    /**
     * A fresh list is built on each call, holding the single presenter field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<CodeFragment>> {
        val presenters = ArrayList<PresenterField<CodeFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Describes the field by its name "presenter", the LOCAL type, no tag and the CardPresenter
     * class.
     */
    inner class presenterBinder :
        PresenterField<CodeFragment>("presenter", PresenterType.LOCAL, null, CardPresenter::class.java) {
        override fun bind(target: CodeFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below only ever creates CardPresenter.
            target.presenter = presenter as CardPresenter
        }

        override fun providePresenter(delegated: CodeFragment): MvpPresenter<*> {
            return CardPresenter()
        }
    }
}
