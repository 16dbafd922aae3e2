/*
 * Resolves a Firebase Dynamic Link carried by the activity's intent. It records the full link, its
 * access code and its utm_source in the task result, and completes from the Firebase completion
 * listener.
 */
package com.sydemex.food_app.tasks

import android.os.Bundle

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.sydemex.food_app.ui.activity.BaseActivity

class FBDynamicLinkTask(private val baseActivity: BaseActivity) : Task() {

    override fun execute(onCompleteListener: (Bundle) -> Unit) {

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(baseActivity.intent)
            .addOnCompleteListener {
                // A failed lookup, or a result with no link, adds nothing but still completes the
                // task.
                if (it.isSuccessful) {
                    val data = it.result
                    data?.link?.let { uri ->
                        val deeplinkFromDynamicLink = uri.toString()
                        result.putString("deeplink_from_dynamic_link",deeplinkFromDynamicLink)

                        // The key differs from the intent task's "access_code_from_deeplink", so
                        // the two sources stay distinguishable.
                        val accessCode = parseAccessCode(uri)
                        if (accessCode != null) {
                            result.putString("access_code_from_dynamic_link_deeplink",accessCode)
                        }

                        val dataUrl = parseParam("utm_source", uri)

                        if (dataUrl != null) {
                            result.putString("utm_source", dataUrl)
                        }
                    }
                }

                this.completedAndInvoke(onCompleteListener)
        }
    }
}
