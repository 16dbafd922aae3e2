/*
 * Callbacks for delivering a scope item container to a screen or reporting that fetching it
 * failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer

interface ScopeView: MvpView {
    fun onScopeReceived(scopeItemsContainer: ScopeItemsContainer)
    fun failGetScope()

}
