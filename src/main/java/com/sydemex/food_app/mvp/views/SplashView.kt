/*
 * Marker view for the splash screen; it declares no callbacks.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView

interface SplashView: MvpView {

}
