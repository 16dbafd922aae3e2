/*
 * View contract for delivering a HistoryResponse or signalling, through failHistiry, that loading
 * failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.history.HistoryResponse

interface HistoryView : MvpView {

    fun onHistoryReceived(history: HistoryResponse)
    fun failHistiry()

}
