/*
 * Declares the Retrofit endpoints for the loyalty-card client, and each one returns an RxJava 1
 * Observable that sends its request when subscribed. GET methods send their arguments as query
 * parameters, and POST methods send a single body through the converter. The SMS, settings,
 * card-creation and card-linking calls pass phone and pin along with b_token. Later calls pass a
 * u_token instead of, or alongside, b_token. The paths are relative, so they resolve against the
 * base URL of the Retrofit instance that creates this interface.
 */
package com.sydemex.food_app.rest

import com.sydemex.food_app.rest.models.request.getProfile.GetProfile
import com.sydemex.food_app.rest.models.request.getQr.QrRequest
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface SpassiboApi {
    companion object {
        /**
         * None of these paths has a leading slash, so each one is appended to the base URL's path
         * instead of replacing it.
         */
        const val SETEXISTCARDTONEWCLIENT = "client/set-exists-card-to-new-client"
        const val GENERATENEWCLIETNCARD = "client/generate-new-client-card"
        /**
         * The POST newSaveProfile and the GET changeData share this path, and Retrofit tells them
         * apart only by HTTP method.
         */
        const val CHANGE = "update/profile"
        const val PROFILE = "client/get-profile-fields"

        const val CLIENT = "client"

        const val GIFTS = "gifts"
        const val PROMOACTIVATE = "promo/activate"
        const val PARAMS = "get/params"
        const val DATA = "client/data"

        /**
         * The POST getQr and the GET coupons call share this path and differ only in HTTP method.
         */
        const val BONUSPAYS = "pays"
        const val BPARAMS = "params"
    }

    @GET(CLIENT)
    fun sendSms(
            @Query("b_token") b_token: String,
            @Query("phone") phone: String): Observable<SpasiboPin>

    /**
     * Sends the pin together with the same b_token and phone that sendSms uses.
     */
    @GET(DATA)
    fun getSettings(
            @Query("b_token") b_token: String,
            @Query("phone") phone: String,
            @Query("pin") pin: String): Observable<SpasiboSettings>

    @POST(PROFILE)
    // ищкем инфу о карте
    fun getProfile(@Body getProfile: GetProfile): Observable<Profile>

    @GET(GENERATENEWCLIETNCARD)
    // создаем новый профиль
    fun getGeneraneNewClietnCard(
            @Query("b_token") bToken: String,
            @Query("phone") phone: String,
            @Query("pin") pin: String): Observable<NewClienCard>

    /**
     * Sends the same b_token, phone and pin as card generation, plus the card_num query value.
     */
    @GET(SETEXISTCARDTONEWCLIENT)
    // даем токен на новые данные
    fun setExistCardToNewClent(
            @Query("b_token") bToken: String,
            @Query("phone") phone: String,
            @Query("pin") pin: String,
            @Query("card_num") cardNum: String): Observable<SetExistCard>

    /**
     * The map is the whole request body, so every field must be passed as a string, including
     * numeric ones.
     */
    @POST(CHANGE)
    // сохраняем данные
    fun newSaveProfile(
      @Body body: Map<String, String>
    ): Observable<ChangeData>

    /**
     * Retrofit leaves out any query parameter whose argument is null, so passing null omits that
     * field from the request instead of sending an empty value.
     */
    @GET(CHANGE)
    // сохраняем данные
    fun changeData(@Query("u_token") uToken: String?,
                   @Query("name") name: String?,
                   @Query("surname") surname: String?,
                   @Query("gender") gender: String?,
                   @Query("birthday") birthday: String?,
                   @Query("city_id") cityId: String?): Observable<ChangeData>

    @GET(GIFTS)
    fun getAllGift(@Query("b_token") bToken: String): Observable<AllGift>

    @POST(PROMOACTIVATE)
    fun activatePromCode(@Body activate: Activate): Observable<PromoResponse>

    /**
     * Needs both tokens, unlike getAllGift and getBParams, which take only b_token.
     */
    @GET(PARAMS)
    fun getData(@Query("b_token") bToken: String,
                @Query("u_token") uToken: String): Observable<SpasiboData>

    @POST(BONUSPAYS)
    fun getQr(@Body qrCode: QrRequest): Observable<QrCode>

    @GET(BPARAMS)
    fun getBParams(@Query("b_token") bToken: String): Observable<BParams>

    /**
     * The "С" in this name is Cyrillic; call sites must use the same character.
     */
    @GET(BONUSPAYS)
    fun getСoupons(@Query("b_token") bToken: String,
                   @Query("u_token") uToken: String): Observable<CouponsResponse>

}
