/*
 * Chains the scope-body request into the title request and runs them on the IO scheduler, handling
 * the results on the main thread. Title text and color are stored in CatalogItemsObject, and the
 * parsed scope items, or any error, go to the listener rather than the view state.
 */
package com.sydemex.food_app.mvp.presenters

import android.graphics.Color
import com.arellomobile.mvp.InjectViewState
import com.google.gson.Gson
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.listener.ScopeListener
import com.sydemex.food_app.mvp.views.ScopeView
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer
import okhttp3.ResponseBody
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@InjectViewState
class ScopePresenter(val listener: ScopeListener) : BasePresenter<ScopeView>() {

    lateinit var response: ResponseBody

    fun getScope(apiKey: String) {
        val scope = restService.getScopeBody(apiKey)
        val title = restService.getTitle()

        scope.flatMap {
            // The body is kept in this field because flatMap passes only the title result
            // downstream; it is read later, when the title arrives.
            response = it

            title
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            if (it.scopeTitle != null) {
                CatalogItemsObject.titleScope = it.scopeTitle
            }
            if (it.textColor != null) {
                CatalogItemsObject.titleScopeClor = Color.parseColor(it.textColor)
            }
            listener.onResponse(getScopeItemsContainerFromJson(response))
        }, {
            listener.onError(it)
        })
    }

    private fun getScopeItemsContainerFromJson(responseBody: ResponseBody): ScopeItemsContainer {
        val json = responseBody.string()

        // A body starting with { is parsed as a full container. Any other body is parsed as a bare
        // array of ScopeItem and wrapped with null as the second field.
        return if (json.startsWith("{")) {
            Gson().fromJson(json, ScopeItemsContainer::class.java)
        } else {
            ScopeItemsContainer(Gson().fromJson(json, Array<ScopeItem>::class.java).toList(), null)
        }
    }
}
