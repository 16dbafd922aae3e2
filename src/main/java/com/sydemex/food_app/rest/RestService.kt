/*
 * Wraps four Retrofit interfaces behind one object so callers get ready-made requests: Api for the
 * shop, catalogue, order and history calls, ScopeApi for the shop list and title, SpassiboApi for
 * the spasiboApi account calls, and KladrApi for street lookup. All four share one OkHttpClient,
 * so timeouts and body logging (debug builds only) are the same everywhere. Each uses Gson, plus
 * an RxJava adapter that subscribes on the io scheduler. Most methods pass their arguments
 * straight through and return a lazy Observable: nothing is sent until the caller subscribes, and
 * results arrive off the main thread unless the caller adds observeOn, as getStreetFromOSM does.
 * getItemsWithFilter builds its own full URL instead, and the Blocking variants return a Retrofit
 * Call that the caller must run itself.
 */
package com.sydemex.food_app.rest

import android.net.Uri
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.logger.LogUtils
import com.sydemex.food_app.rest.models.request.InitRequest
import com.sydemex.food_app.rest.models.request.checkout.CheckoutRequest
import com.sydemex.food_app.rest.models.request.getProfile.GetProfile
import com.sydemex.food_app.rest.models.request.getQr.QrRequest
import com.sydemex.food_app.rest.models.response.CheckoutResponse
import com.sydemex.food_app.rest.models.response.InitResponse
import com.sydemex.food_app.rest.models.response.PushNotificationResponse
import com.sydemex.food_app.rest.models.response.SberResponse
import com.sydemex.food_app.rest.models.response.filter.FilterResponse
import com.sydemex.food_app.rest.models.response.history.HistoryResponse
import com.sydemex.food_app.rest.models.response.kladr.listStreet.ListStreet
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.rest.models.response.scope.title.TitleScope
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageResponse
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.CouponsResponse
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bparams.BParams
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.changeData.ChangeData
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.genedateNewClientCard.NewClienCard
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.AllGift
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getData.SpasiboData
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile.Profile
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate.Activate
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate.PromoResponse
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.qrCode.QrCode
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.sendMessage.SpasiboPin
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.setExistCardToNewClient.SetExistCard
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * All fields are vals set during construction, and each instance builds its own client and
 * Retrofit objects, so base URLs are read once, when the instance is created.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class RestService {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before client and retrofit exist; it only logs the instance identity.
     */
    init {
        LogUtils.log("RestService $this")
    }

    private val api: Api
    private val scopeApi: ScopeApi
    private val spasiboApi: SpassiboApi
    private val kladrApi: KladrApi
    /**
     * Shared by all four Retrofit instances below. Reads may take up to 60 seconds, and connects
     * and writes up to 30. BODY logging prints full requests and responses in debug builds, and
     * nothing is logged otherwise.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
        .readTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Serves Api only; the other three services each need their own Retrofit, because a Retrofit
     * instance has a single base URL.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(Api.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .client(client)
        .build()

    /**
     * Must stay below client and retrofit. Moved above them, it would run while they are still
     * null and construction would fail.
     */
    init {
        api = retrofit.create(Api::class.java)

        val strtf = Retrofit.Builder()
            .baseUrl(ScopeApi.SCOPE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(client)
            .build()
        scopeApi = strtf.create(ScopeApi::class.java)


        // CatalogItemsObject.baseUrlKardMobi is read here once, so changing it later does not
        // redirect an existing RestService.
        val srtf_sber = Retrofit.Builder()
            .baseUrl(CatalogItemsObject.baseUrlKardMobi)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(client)
            .build()
        spasiboApi = srtf_sber.create(SpassiboApi::class.java)

        val strf_kladr = Retrofit.Builder()
            .baseUrl(KladrApi.KLADR_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(client)
            .build()
        kladrApi = strf_kladr.create(KladrApi::class.java)

    }

    /**
     * Unpacks InitRequest into separate arguments in the order Api.init takes them, so adding a
     * field to InitRequest also needs a change here.
     */
    fun init(initRequest: InitRequest): Observable<InitResponse> =
        api.init(
            initRequest.action,
            initRequest.gen,
            initRequest.platform,
            initRequest.stamp,
            initRequest.favorite
        )

    fun getShop(sid: String, lastUpdate: Long): Observable<ShopInfoResponse> {
        return api.getShop(sid, lastUpdate)
    }

    /**
     * Not wrapped in Rx: the caller runs the Call with execute, which blocks the current thread,
     * or with enqueue.
     */
    fun getShopBlocking(sid: String, lastUpdate: Long): Call<ShopInfoResponse> {
        return api.getShopBlocking(sid, lastUpdate)
    }

    fun getGallery(sid: String): Observable<GalleryResponse> {
        return api.getGallery(sid)
    }



    fun getInfoPage(id: String): Observable<InfoPageResponse> {
        return api.getInfoPage(id)
    }

    fun getItems(id: String, limit: Int, offset: Int): Observable<CategoryResponse> {
        return api.getItems(id, limit, offset)
    }


    fun getOneItem(id: String): Observable<CategoryResponse> {
        return api.getOneItem(id)
    }

    /**
     * map and the price bounds are optional. A null map adds no param_filter entries, and a bound
     * below zero is left out, so a bound of 0 is still sent. The assembled URL bypasses Retrofit's
     * own query building.
     */
    fun getItemsWithFilter(id: String, limit: Int, offset: Int, map: MutableList<Pair<String, String>>? = null, minPrice: Float = -1F, maxPrice: Float = -1F): Observable<CategoryResponse> {
        val builder = Uri.parse(Api.BASE_URL).buildUpon()
            .appendPath("items.json")
            .appendQueryParameter("parent", id)
            .appendQueryParameter("limit", limit.toString())
            .appendQueryParameter("offset", offset.toString())

        // Uri.Builder encodes the path and the fixed query parameters. Filter names and values
        // appended to builderST afterwards are encoded with Uri.encode.
        val builderST = StringBuilder(builder.build().toString())

        // Filters that occur more than once get indexed keys (param_filter[id][n]), counted down per use
        val countMap = HashMap<String, Int>()
        // The first pass counts repeats. The first sighting of a name stores 0 and each later one
        // adds 1, so the stored value is the number of occurrences minus one, which is the highest
        // index that name will use.
        map?.forEach {
            if (countMap.containsKey(it.first)) {
                countMap[it.first] = countMap[it.first]!!.plus(1)
            } else {
                countMap[it.first] = 0
            }
        }
        // Only names seen more than once keep an entry here; single filters fall through to the
        // empty-bracket form below.
        val indexMap = HashMap<String, Int>(countMap.filter { it.value > 0 })

        // The Float is written with Kotlin's toString, so minPrice 100F becomes
        // &price_filter[start]=100.0. The bracketed key is appended as is, without Uri.encode.
        if (minPrice >= 0) {
            builderST.append("&")
                .append("price_filter[start]=$minPrice")
        }
        if (maxPrice >= 0) {
            builderST.append("&")
                .append("price_filter[end]=$maxPrice")
        }
        // The second pass appends one key=value per pair in input order, so the URL keeps the
        // caller's ordering.
        map?.forEach {
            val filter = it.first
            val value = it.second

            builderST.append("&")

            // Indexes count down to 0 in input order. Example: [(color, red), (color, blue),
            // (size, L)] gives
            // param_filter[color][1]=red&param_filter[color][0]=blue&param_filter[size][]=L.
            if (indexMap.containsKey(filter)) {
                builderST.append("param_filter[${Uri.encode(filter)}][${indexMap[filter]}]")
                // Decremented after each use, so the next occurrence of the same name takes the
                // next lower index, ending at 0.
                indexMap[filter] = indexMap[filter]!! - 1
            } else {
                builderST.append("param_filter[${Uri.encode(filter)}][]")
            }

            builderST.append("=${Uri.encode(value)}")

        }
        val url = builderST.toString()
        // url is a full URL that includes Api.BASE_URL, not a relative path.
        return api.getItemsWithFilter(url)
    }



    fun searchItems(text: String, sid: String, id: String, limit: Int, offset: Int): Observable<CategoryResponse> =
        api.searchItems(text, sid, id, limit, offset)

    /**
     * Same call as searchItems, but every argument may be null and is passed through unchanged.
     */
    fun _searchItems(text: String?, sid: String?, id: String?, limit: Int?, offset: Int?): Observable<CategoryResponse> =
        api._searchItems(text, sid, id, limit, offset)


    fun getFilters(catalogId: Long): Observable<FilterResponse> {
        return api.getFilters(catalogId)
    }


    fun getScope(key: String): Observable<List<ScopeItem>> {
        return scopeApi.getShops(key)
    }

    /**
     * Same endpoint as getScope, but returns the raw ResponseBody without Gson parsing, for
     * callers that read the body themselves.
     */
    fun getScopeBody(key: String): Observable<ResponseBody> {
        return scopeApi.getShopsBody(key)
    }

    /**
     * The key comes from BuildConfig.SCOPE_ID, fixed at build time, not from the caller.
     */
    fun getTitle(): Observable<TitleScope> {
        return scopeApi.getTitle(BuildConfig.SCOPE_ID)
    }



    fun sendOrder(request: CheckoutRequest): Observable<CheckoutResponse> {
        return api.sendOrder(request)
    }


    fun getSberUrl(user_id: String, order_id: String, amount: String, sid: String): Observable<SberResponse> {
        return api.sberUrlRequest(user_id, order_id, amount, sid)
    }


    fun getHistory(stamp: String, sid: String): Observable<HistoryResponse> {
        return api.getHistory(stamp, sid)
    }

    fun getLastNotification(sid: String): Observable<PushNotificationResponse> {
    return api.getLastNotification(sid)
}


    /**
     * Returns an unexecuted Call, like getShopBlocking, for callers that do not use Rx.
     */
    fun getLastNotificationBlocking(sid: String): Call<PushNotificationResponse> {
    return api.getLastNotificationBlocking(sid)
}



    /**
     * The spasiboApi wrappers from here on forward bToken and uToken as given; neither is stored
     * in this class.
     */
    fun sendSms(bToken: String, number: String): Observable<SpasiboPin> = spasiboApi.sendSms(bToken, number)

    fun getSettings(bToken: String, number: String, pin: String): Observable<SpasiboSettings> = spasiboApi.getSettings(bToken, number, pin)

    fun getData(bToken: String, uToken: String): Observable<SpasiboData> = spasiboApi.getData(bToken, uToken)

    /**
     * Arguments are forwarded as birthday then cityId, the reverse of this method's own parameter
     * order; check SpassiboApi.changeData before reordering either one.
     */
    fun changeData(uToken: String?, name: String?, surname: String?, gender: String?, cityId: String?, birthday: String?): Observable<ChangeData> = spasiboApi.changeData(uToken, name, surname, gender, birthday, cityId)

    fun sendPromo(activate: Activate): Observable<PromoResponse> = spasiboApi.activatePromCode(activate)

    fun getСoupons(bToken: String, uToken: String): Observable<CouponsResponse> = spasiboApi.getСoupons(bToken, uToken)

    fun getAllGift(bToken: String): Observable<AllGift> = spasiboApi.getAllGift(bToken)

    /**
     * Packs the three strings into a QrRequest body; getProfile does the same with GetProfile.
     */
    fun getQr(bToken: String, uToken: String, bonuses: String): Observable<QrCode> = spasiboApi.getQr(QrRequest(bToken, uToken, bonuses))

    fun getBParams(bToken: String): Observable<BParams> = spasiboApi.getBParams(bToken)

    fun getGeneraneNewClietnCard(bToken: String, phone: String, pin: String): Observable<NewClienCard> = spasiboApi.getGeneraneNewClietnCard(bToken, phone, pin)

    fun setExistCardToNewClent(bToken: String, phone: String, pin: String, cardNum: String): Observable<SetExistCard> = spasiboApi.setExistCardToNewClent(bToken, phone, pin, cardNum)

    fun getProfile(bToken: String, uToken: String): Observable<Profile> = spasiboApi.getProfile(GetProfile(bToken, uToken))

    fun newSaveProfile(body: Map<String, String>): Observable<ChangeData> = spasiboApi.newSaveProfile(body)


    /**
     * The content type, parent flag and result limit come from KladrApi constants; only the street
     * text and city id change per call.
     */
    fun getListStreet(street: String, cityId: String): Observable<ListStreet> =

        kladrApi.getListStreet(street, KladrApi.CONTENTTYPE, cityId, KladrApi.WITHPARENT, KladrApi.LIMIT)

    /**
     * Street suggestions for the checkout's address field: a Kladr street search in the shop's
     * city (CatalogItemsObject.cityKladrId). onResult runs on the main thread with the street
     * names, or with null when the request fails.
     */
    fun getStreetFromOSM(query: CharSequence, onResult: (List<String>?) -> Unit) {
        // Observed on the main thread so that onResult can touch views. A response without a
        // result list also yields null, and streets without a name are dropped, so onResult can
        // receive an empty list.
        getListStreet(query.toString(), CatalogItemsObject.cityKladrId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it.result?.mapNotNull { street -> street.name }) }, { onResult(null) })
    }
}
