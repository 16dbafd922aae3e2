/*
 * Declares the Retrofit endpoints under SCOPE_URL; each call sends the given key as the key query
 * parameter.
 */
package com.sydemex.food_app.rest

import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.rest.models.response.scope.title.TitleScope
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ScopeApi {
    @GET(SHOPS)
    fun getShops(@Query("key") key: String): Observable<List<ScopeItem>>

    /**
     * Same shops request as getShops, returned unparsed.
     */
    @GET(SHOPS)
    fun getShopsBody(@Query("key") key: String): Observable<ResponseBody>

    @GET(SETTINGS)
    fun getTitle(@Query("key") key: String): Observable<TitleScope>

    companion object {
        // Although it is a var, RestService reads it only when constructed. It ends with a slash,
        // as Retrofit requires of a base URL.
        var SCOPE_URL = "https://catalog.backend.example/api/"


        const val SHOPS = "shops"
        const val SETTINGS = "settings"
    }
}
