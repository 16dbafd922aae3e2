/*
 * Describes the app's HTTP endpoints for Retrofit, which builds the implementation at runtime. The
 * companion holds the path constants used in the annotations. Most methods return an RxJava
 * Observable, which sends its request only once it is subscribed to. The methods ending in
 * Blocking hit the same paths but return a Call, which runs when the caller executes or enqueues
 * it. The paths are relative, so they resolve against the base URL set when Retrofit is built.
 */
package com.sydemex.food_app.rest

import com.sydemex.food_app.rest.models.request.checkout.CheckoutRequest
import com.sydemex.food_app.rest.models.response.CheckoutResponse
import com.sydemex.food_app.rest.models.response.InitResponse
import com.sydemex.food_app.rest.models.response.PushNotificationResponse
import com.sydemex.food_app.rest.models.response.SberResponse
import com.sydemex.food_app.rest.models.response.filter.FilterResponse
import com.sydemex.food_app.rest.models.response.history.HistoryResponse
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import rx.Observable

interface Api{
    companion object {
        const val INIT = "init"
        const val ITEM = "item"
        const val ITEMS = "items.json"
        const val NOTIFY = "notify"
        const val HISTORY = "history"
        const val SHOP = "shop"
        const val GALLERY = "gallery"
        const val SEARCH = "search_items"
        const val ORDER = "cart_template_order"
        const val SBER = "userSberbankPayment"
        const val INFO_PAGE = "infoPageById"
        const val FILTER = "filters"
        /**
         * This is a var, not a const, so it can be assigned at runtime but cannot appear inside
         * the annotations, which need compile-time constants.
         */
        var BASE_URL: String = ""
    }


    /**
     * The stamp and favorite parameters are nullable, and Retrofit leaves a null query parameter
     * out of the URL.
     */
    @GET(INIT)
    fun init(@Query("action") action: String,
             @Query("gen") versionCode: Int,
             @Query("platform") device: String,
             @Query("stamp") stamp: String?,
             @Query("favorite") favoriteCat: String?): Observable<InitResponse>

    /**
     * The parent, limit and offset values are sent as query parameters on items.json.
     */
    @GET(ITEMS)
    fun getItems(@Query("parent") catalog_id: String,
                 @Query("limit") limit: Int,
                 @Query("offset") offset: Int): Observable<CategoryResponse>

    @GET(NOTIFY)
    fun getLastNotification(@Query("sid") sessionKey: String): Observable<PushNotificationResponse>

    /**
     * Same endpoint as getLastNotification, but it returns a Call, so the caller decides whether
     * to execute it on the current thread or enqueue it.
     */
    @GET(NOTIFY)
    fun getLastNotificationBlocking(@Query("sid") sessionKey: String): Call<PushNotificationResponse>

    @GET(HISTORY)
    fun getHistory(@Query("stamp") stamp: String,
                   @Query("sid") session_key: String): Observable<HistoryResponse>

    /**
     * last_update is sent as a Long query value.
     */
    @GET(SHOP)
    fun getShop(@Query("sid")session_key: String,
                @Query("last_update") last_update: Long): Observable<ShopInfoResponse>

    /**
     * Blocking twin of getShop, with the same path and parameters.
     */
    @GET(SHOP)
    fun getShopBlocking(@Query("sid")session_key: String,
                @Query("last_update") last_update: Long): Call<ShopInfoResponse>

    @GET(GALLERY)
    fun getGallery(@Query("sid")sessionKey: String): Observable<GalleryResponse>

    @GET(SEARCH)
    fun searchItems(@Query("term") searchParam: String,
                    @Query("sid") sessionKey: String,
                    @Query("parent") catalog_id: String,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int): Observable<CategoryResponse>

    /**
     * Same endpoint as searchItems, but every parameter may be null, and Retrofit drops null ones,
     * so callers can send only some of the filters.
     */
    @GET(SEARCH)
    fun _searchItems(@Query("term") searchParam: String?,
                     @Query("sid") sessionKey: String?,
                     @Query("parent") catalog_id: String?,
                     @Query("limit") limit: Int?,
                     @Query("offset")offset: Int?): Observable<CategoryResponse>

    @GET(ITEM)
    fun getOneItem(@Query("id") id: String) : Observable<CategoryResponse>

    /**
     * The request object is serialized into the POST body by whatever converter Retrofit was built
     * with.
     */
    @POST(ORDER)
    fun sendOrder(@Body orderRequest: CheckoutRequest): Observable<CheckoutResponse>

    /**
     * Any null user, order or amount value is left out of the query, while the session id is
     * always sent.
     */
    @GET(SBER)
    fun sberUrlRequest(@Query("user_id") user_id: String?,
                       @Query("order_id") order_id: String?,
                       @Query("amount") amount: String?,
                       @Query("sid") sessionKey: String): Observable<SberResponse>

    @GET(INFO_PAGE)
    fun getInfoPage(@Query("id") id: String): Observable<InfoPageResponse>

    @GET(FILTER)
    fun getFilters(@Query("catalog") catalogId: Long): Observable<FilterResponse>

    @GET
    fun getItemsWithFilter(@Url url: String): Observable<CategoryResponse>

}
