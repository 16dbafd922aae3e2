/*
 * View contract for delivering a FilterResponse or signalling that loading it failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.filter.FilterResponse

interface FilterView : MvpView {
    fun onFilterReceived(filterResponse: FilterResponse)
    fun failFilterReceived()
}
