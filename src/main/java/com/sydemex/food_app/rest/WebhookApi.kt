/*
 * Builds a standalone Retrofit client for the webhook and exposes one call that reports a
 * utm_source value, returning the raw response body.
 */
package com.sydemex.food_app.rest

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.schedulers.Schedulers

class WebhookApi {
  /**
   * Logs full request and response bodies. A read may wait up to 60 seconds; connects and writes
   * may wait up to 30.
   */
  private val client = OkHttpClient.Builder()
    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
    .readTimeout(60, TimeUnit.SECONDS)
    .connectTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .build()
  /**
   * Reads URL_WEEBHOOK once, at construction, so later changes reach only new instances. Requests
   * run on the IO scheduler, so callers need observeOn before touching the UI.
   */
  private val webhookApi = Retrofit.Builder().baseUrl(WebhookRetrofitApi.URL_WEEBHOOK)
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
    .client(client).build().create(WebhookRetrofitApi::class.java)

  fun notifyWebhookActiveFakeMode(utmSource: String): Observable<ResponseBody> =
    webhookApi.notifyWebhookActiveFakeModeEvent(utmSource)

}
