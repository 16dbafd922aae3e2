/*
 * Tells Moxy which presenters MainActivity holds and how each is created and injected.
 * getPresenterFields lists two field descriptors, the MainPresenter binder first and the
 * CardPresenter binder second. Each is LOCAL with a null tag. Moxy calls providePresenter to build
 * a new presenter and then bind to store it in the matching MainActivity property.
 */
package com.sydemex.food_app.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.presenters.MainPresenter

import java.util.ArrayList

// Moxy resolves the binder by the "$$PresentersBinder" suffix, so the name must stay as is
open class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>()
{
    override fun getPresenterFields(): List<PresenterField<MainActivity>>
    {
        // A new list is built on every call, so callers cannot share or mutate one cached
        // instance.
        val presenters = ArrayList<PresenterField<MainActivity>>()
        presenters.add(presenterBinder())
        presenters.add(cardPresenterBinder())
        return presenters
    }

    /**
     * Arguments are the field name, the presenter scope, the tag (null here) and the presenter
     * class.
     */
    open inner class cardPresenterBinder : PresenterField<MainActivity>("cardPresenter", PresenterType.LOCAL, null, CardPresenter::class.java)
    {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>)
        {
            // The cast holds when Moxy passes back the presenter that providePresenter created.
            target.cardPresenter = presenter as CardPresenter
        }

        override fun providePresenter(delegated: MainActivity): MvpPresenter<*>
        {
            return CardPresenter()
        }
    }

    /**
     * Arguments are the field name, the presenter scope, the tag (null here) and the presenter
     * class.
     */
    open inner class presenterBinder : PresenterField<MainActivity>("presenter", PresenterType.LOCAL, null, MainPresenter::class.java)
    {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>)
        {
            target.presenter = presenter as MainPresenter
        }

        override fun providePresenter(delegated: MainActivity): MvpPresenter<*>
        {
            return MainPresenter()
        }
    }
}
