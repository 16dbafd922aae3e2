package com.sydemex.food_app.ui.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.sydemex.food_app.mvp.presenters.SplashPresenter

import java.util.ArrayList

class `SplashActivity$$PresentersBinder` : PresenterBinder<SplashActivity>() {
    override fun getPresenterFields(): List<PresenterField<SplashActivity>> {
        val presenters = ArrayList<PresenterField<SplashActivity>>()
        presenters.add(splashPresenterBinder())
        return presenters
    }

    inner class splashPresenterBinder : PresenterField<SplashActivity>(
        "splashPresenter",
        PresenterType.LOCAL,
        null,
        SplashPresenter::class.java
    ) {
        override fun bind(target: SplashActivity, presenter: MvpPresenter<*>) {
            target.splashPresenter = presenter as SplashPresenter
        }

        override fun providePresenter(delegated: SplashActivity): MvpPresenter<*> {
            return SplashPresenter()
        }
    }
}
