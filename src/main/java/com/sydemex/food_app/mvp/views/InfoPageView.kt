/*
 * View contract for delivering an InfoPageModel or signalling that fetching it failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel

interface InfoPageView : MvpView {
    fun onPageReceived(infoPage: InfoPageModel)
    fun failGetInfoPage()

}
