/*
 * Registers one Moxy presenter field on InfoPageWebFragment, named "presenter", LOCAL and without
 * a tag, so each fragment gets its own InfoPagePresenter.
 */
package com.sydemex.food_app.ui.fragments.drawer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter

/**
 * Supplies and injects the fragment's local InfoPagePresenter.
 */
class `InfoPageWebFragment$$PresentersBinder` : PresenterBinder<InfoPageWebFragment>() {

	override fun getPresenterFields(): List<PresenterField<InfoPageWebFragment>> {
		val presenters = mutableListOf<PresenterField<InfoPageWebFragment>>()

		presenters.add(presenterBinder())

		return presenters
	}

	inner class presenterBinder : PresenterField<InfoPageWebFragment>("presenter", PresenterType.LOCAL, null, InfoPagePresenter::class.java) {

		/**
		 * Assigns the lateinit field; the cast assumes the presenter came from providePresenter.
		 */
		override fun bind(target: InfoPageWebFragment, presenter: MvpPresenter<*>) {
			target.presenter = presenter as InfoPagePresenter
		}

		/**
		 * A new instance is created each time Moxy asks for one.
		 */
		override fun providePresenter(delegated: InfoPageWebFragment): MvpPresenter<*> {
			return InfoPagePresenter()
		}
	}
}
