/*
 * Retrofit interface for a single GET to the webhook root that carries utm_source.
 */
package com.sydemex.food_app.rest

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface WebhookRetrofitApi {

  companion object {
    /**
     * Mutable; WebhookApi reads it only when it is constructed.
     */
    var URL_WEEBHOOK: String = "https://webhook.example/"
    const val UTM_SOURCE_PARAM_NAME = "utm_source"
  }

  @GET("/")
  fun notifyWebhookActiveFakeModeEvent(@Query("utm_source") utmSource: String):
    Observable<ResponseBody>

}
