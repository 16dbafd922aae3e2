/*
 * Connects Moxy to the presenter field of InfoPageActivity. getPresenterFields lists one field
 * descriptor. Its providePresenter creates a new InfoPagePresenter, and its bind stores a
 * presenter into the activity's presenter field.
 */
package com.sydemex.food_app.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter

class InfoPageActivityPresentersBinder : PresenterBinder<InfoPageActivity>() {
    override fun getPresenterFields(): List<PresenterField<InfoPageActivity>> {
        val presenters = ArrayList<PresenterField<InfoPageActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<InfoPageActivity>("presenter", PresenterType.LOCAL, null, InfoPagePresenter::class.java) {

        override fun bind(target: InfoPageActivity, presenter: MvpPresenter<*>?) {
            // The cast is unchecked, so any presenter other than an InfoPagePresenter passed here
            // throws ClassCastException.
            target.presenter = presenter as InfoPagePresenter
        }

        override fun providePresenter(delegated: InfoPageActivity): MvpPresenter<*> {
            return InfoPagePresenter()
        }
    }
}
