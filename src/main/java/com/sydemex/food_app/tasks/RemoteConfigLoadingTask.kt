package com.sydemex.food_app.tasks

import android.os.Bundle

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sydemex.food_app.ui.activity.SplashActivity

class RemoteConfigLoadingTask : Task() {
    override fun execute(onCompleteListener: (Bundle) -> Unit) {
        val frb = FirebaseRemoteConfig.getInstance()
        val task = frb.fetchAndActivate()
        task.addOnSuccessListener(object : OnSuccessListener<Boolean> {
            // Each key in SplashActivity.requestedDataFromFB is copied as a string, whether or not
            // this fetch activated new values. A failed fetch completes with no keys.
            override fun onSuccess(activated: Boolean?) = run {
                val bundle = Bundle()
                SplashActivity.requestedDataFromFB.forEach {
                    bundle.putString(it, frb.getString(it))
                }

                result.putAll(bundle)
                completedAndInvoke(onCompleteListener)
            }
        })
        task.addOnFailureListener { completedAndInvoke(onCompleteListener) }
    }
}
