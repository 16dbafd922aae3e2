/*
 * Runs the AppsFlyer SDK start-up as a Task. execute initialises the SDK with a listener and then
 * starts tracking. Completion comes later, from SDK callbacks. Only the two conversion-data
 * callbacks call completedAndInvoke, for success and for failure; the app-open attribution
 * callbacks only log.
 */
package com.sydemex.food_app.tasks

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.sydemex.food_app.logger.LogUtils

class AppsFlyerTask(
    private val applicationContext: Context,
    private val afDevKey: String
) : Task() {
    override fun execute(onCompleteListener: (Bundle) -> Unit) {


        AppsFlyerLib.getInstance().init(
            afDevKey, object : AppsFlyerConversionListener {

                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                    // Each entry is stored with toString, so numbers arrive as text; for example,
                    // 12 becomes "12". A null map leaves the bundle empty.
                    val afBundle = Bundle()
                    data?.forEach {
                        afBundle.putString(it.key, it.value.toString())
                    }
                    // With an empty bundle the "appsflyer_bundle" key is absent, so readers must
                    // treat its absence as no conversion data.
                    if(!afBundle.isEmpty)
                        result.putBundle("appsflyer_bundle", afBundle)
                    LogUtils.log("Вызваем метод completedAndInvoke() onConversionDataSuccess (${this@AppsFlyerTask})")
                    completedAndInvoke(onCompleteListener)
                }

                // Failure still completes the task, with nothing added to result.
                override fun onConversionDataFail(error: String?) {
                    Log.e("AppsFlyer_5.4.6", "error onAttributionFailure :  $error")
                    LogUtils.log("Вызваем метод completedAndInvoke() onConversionDataFail (${this@AppsFlyerTask})")
                    completedAndInvoke(onCompleteListener)
                }

                override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                    data?.map {
                        Log.d(
                            "AppsFlyer_5.4.6", "onAppOpen_attribute: ${it.key} = ${it.value}"
                        )
                        LogUtils.log("НЕ! Вызваем метод completedAndInvoke() onAppOpenAttribution (${this@AppsFlyerTask})")
                    }
                }

                override fun onAttributionFailure(error: String?) {
                    Log.e("AppsFlyer_5.4.6", "error onAttributionFailure :  $error")
                    LogUtils.log("НЕ! Вызваем метод completedAndInvoke() onAttributionFailure (${this@AppsFlyerTask})")
                }

            },
            applicationContext
        )
        // Tracking starts only after init has registered the listener above.
        AppsFlyerLib.getInstance().startTracking(applicationContext)

        AppsFlyerLib.getInstance().setDebugLog(true)
    }
}
