/*
 * Starts the default Firebase app for the given application when init is called.
 */
package com.sydemex.food_app.analytics

import android.app.Application

import com.google.firebase.FirebaseApp

object FirebaseInitializer {

    fun init(application: Application) {
        FirebaseApp.initializeApp(application)
    }
}
