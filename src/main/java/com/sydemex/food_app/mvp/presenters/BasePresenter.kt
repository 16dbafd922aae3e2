/*
 * Gives each presenter subclass its own RestService instance, created when the presenter is
 * constructed.
 */
package com.sydemex.food_app.mvp.presenters

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.RestService

open class BasePresenter<T : MvpView> : MvpPresenter<T>() {

    val restService: RestService = RestService()
}
