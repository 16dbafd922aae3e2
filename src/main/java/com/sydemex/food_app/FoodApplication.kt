/*
 * On startup, runs the base setup, starts Crashlytics through Fabric, then starts Yandex Metrica
 * and Firebase analytics only when their boolean resource flags are true.
 */
package com.sydemex.food_app

import com.crashlytics.android.Crashlytics
import com.sydemex.food_app.analytics.FirebaseInitializer
import com.sydemex.food_app.analytics.YandexInitializer
import io.fabric.sdk.android.Fabric

class FoodApplication : BaseApp() {

    public override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())

        if (resources.getBoolean(R.bool.use_yandex_metrica)) {
            YandexInitializer.init(this)
        }

        if (resources.getBoolean(R.bool.use_firebase_analytics)) {
            FirebaseInitializer.init(this)
        }

    }
}
