/*
 * Reads the data URI of the activity's launch intent, copies its access code and utm_source into
 * the task result, and finishes synchronously.
 */
package com.sydemex.food_app.tasks

import android.os.Bundle

import com.sydemex.food_app.ui.activity.BaseActivity

    class DeeplinkFromIntentTask(private val baseActivity: BaseActivity) : Task() {

        override fun execute(onCompleteListener: (Bundle) -> Unit) {

            val intentLink = baseActivity.intent.data

            intentLink?.let {
                val accessCode = parseAccessCode(it)
                if (accessCode != null) {
                    result.putString("access_code_from_deeplink", accessCode)
                }

                val dataUrl = parseParam("utm_source", it)

                if (dataUrl != null) {
                    result.putString("utm_source", dataUrl)
                }
            }

            // This runs even when the intent has no data, so the task always completes, possibly
            // with an empty result.
            completedAndInvoke(onCompleteListener)
        }
}
