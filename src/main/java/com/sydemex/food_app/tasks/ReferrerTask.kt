/*
 * Reads the app's install referrer from the Play install referrer service and reports it as a task
 * result. execute opens a connection, and its listener decides the outcome. On OK, the raw
 * referrer string is stored under "referrer_url", and a utm_source value is added when one is
 * found. Every other response code, a failed read or a disconnect completes with nothing added.
 * Every branch ends in completedAndInvoke, so the listener is called at most once, even if a
 * disconnect follows setup.
 */
package com.sydemex.food_app.tasks

import android.content.Context
import android.os.Bundle
import android.os.RemoteException

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

class ReferrerTask(private val context: Context) : Task() {

    override fun execute(onCompleteListener: (Bundle) -> Unit) {
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        val response: ReferrerDetails
                        try {
                            // Fetching the details is a remote call that can throw
                            // RemoteException; in that case the task completes with no referrer
                            // keys.
                            response = referrerClient.installReferrer
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                            referrerClient.endConnection()
                            completedAndInvoke(onCompleteListener)
                            return
                        }
                        val referrerUrl = response.installReferrer
                        result.putString("referrer_url", referrerUrl)
                        val utmSource = parseParamFromPart("utm_source", referrerUrl)
                        // A missing source or the value "google-play" adds no key, which leaves
                        // only "referrer_url" in the result.
                        if (utmSource != null && utmSource != "google-play") {
                            result.putString("utm_source", utmSource)
                        }
                        // The connection is closed once the details have been read.
                        referrerClient.endConnection()
                        completedAndInvoke(onCompleteListener)
                        return
                    }
                    // An unsupported or unavailable referrer service completes with an empty
                    // result, which TaskQueue skips when merging.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        completedAndInvoke(onCompleteListener)
                        return
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        completedAndInvoke(onCompleteListener)
                        return
                    }
                    else -> completedAndInvoke(onCompleteListener)
                }
            }

            // If this fires after a branch above has completed, the isCompleted guard turns it
            // into a no-op.
            override fun onInstallReferrerServiceDisconnected() {
                completedAndInvoke(onCompleteListener)
            }
        })
    }
}
