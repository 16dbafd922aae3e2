/*
 * Activates AppMetrica for the application using the API key from BuildConfig, with crash
 * reporting turned off, then enables automatic tracking of activity lifecycle events.
 */
package com.sydemex.food_app.analytics

import android.app.Application

import com.sydemex.food_app.BuildConfig
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

object YandexInitializer {

    fun init(application: Application) {
        val config = YandexMetricaConfig.newConfigBuilder(BuildConfig.YANDEX_API_KEY)
            .withCrashReporting(false)
            .build()
        YandexMetrica.activate(application, config)
        YandexMetrica.enableActivityAutoTracking(application)
    }
}
