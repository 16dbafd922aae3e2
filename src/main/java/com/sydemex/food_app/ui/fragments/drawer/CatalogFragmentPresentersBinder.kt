/*
 * Supplies Moxy with the one @InjectPresenter field of CatalogFragment: getPresenterFields returns
 * a single PresenterField that creates a CatalogItemsPresenter and assigns it to target.presenter.
 */
package com.sydemex.food_app.ui.fragments.drawer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.CatalogItemsPresenter

class `CatalogFragment$$PresentersBinder` : PresenterBinder<CatalogFragment>() {
    override fun getPresenterFields(): List<PresenterField<CatalogFragment>> {
        val presenters = ArrayList<PresenterField<CatalogFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Declared LOCAL with a null tag and bound to the field named "presenter".
     */
    inner class presenterBinder : PresenterField<CatalogFragment>("presenter", PresenterType.LOCAL, null, CatalogItemsPresenter::class.java) {

        override fun bind(target: CatalogFragment, presenter: MvpPresenter<*>) {
            // Throws if the supplied presenter is null or is not a CatalogItemsPresenter.
            target.presenter = (presenter as CatalogItemsPresenter?)!!
        }

        override fun providePresenter(delegated: CatalogFragment): MvpPresenter<*> {
            return CatalogItemsPresenter()
        }

    }
}
