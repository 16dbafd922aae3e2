/*
 * Retrofit definition of a single street lookup on the KLADR service, plus constants for its path
 * and typical query values.
 */
package com.sydemex.food_app.rest

import com.sydemex.food_app.rest.models.response.kladr.listStreet.ListStreet
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface KladrApi {

    companion object {
        /**
         * A mutable var, so it can be changed at runtime.
         */
        var KLADR_URL = "http://kladr-api.ru/"
        const val STREETLIST = "api.php"
        const val CONTENTTYPE = "street"
        const val WITHPARENT = 0
        const val LIMIT = 10
    }

    /**
     * Every query value, including contentType, withParent and limit, comes from the caller.
     */
    @GET(STREETLIST)
    fun getListStreet(@Query("query") street: String,
                      @Query("contentType") contentType: String,
                      @Query("cityId") cityId: String,
                      @Query("withParent") withParent: Int,
                      @Query("limit")limit: Int): Observable<ListStreet>
}
