package com.sydemex.food_app.fakemoderesolver

import android.content.SharedPreferences
import android.os.Bundle

/**
 * Decides from the start-up result whether the app opens in fake mode (the web view).
 */
interface FakeModeResolver {
    fun useFakeMode(bundle: Bundle, sharedPref: SharedPreferences): Boolean
}
