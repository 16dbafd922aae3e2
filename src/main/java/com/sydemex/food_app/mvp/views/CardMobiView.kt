/*
 * View contract for receiving SpasiboSettings or being told the request failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings

interface CardMobiView : MvpView {
    fun onMobiInfoReceived(response: SpasiboSettings)
    fun fail()
}
