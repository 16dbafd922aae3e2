package com.sydemex.food_app.listener

import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer

/**
 * ScopePresenter hands its result to this: the parsed scope list, or the request's error.
 */
interface ScopeListener {
    fun onResponse(scopeItemsContainer: ScopeItemsContainer)
    fun onError(throwable: Throwable)
}
