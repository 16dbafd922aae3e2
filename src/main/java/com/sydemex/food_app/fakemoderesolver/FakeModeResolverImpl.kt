package com.sydemex.food_app.fakemoderesolver

import android.content.SharedPreferences
import android.os.Bundle
import com.sydemex.food_app.ui.activity.SplashActivity

/**
 * Fake mode is on once it was kept in the preferences (then ACTIVE_FAKE_MODE_FROM_PREF_KEY is put
 * into the bundle, so the webhook is not told again), when the settings force it, or when an access
 * code from the deep link or the dynamic link is in the settings' access_codes list.
 */
class FakeModeResolverImpl : FakeModeResolver {

    override fun useFakeMode(bundle: Bundle, sharedPref: SharedPreferences): Boolean {
        if (sharedPref.getBoolean(SplashActivity.KEY_USE_FAKE_MODE, false)) {
            bundle.putBoolean(SplashActivity.ACTIVE_FAKE_MODE_FROM_PREF_KEY, true)
            return true
        }
        if (bundle.get(SplashActivity.FORCE_SPECIAL_MODE_CODE)?.toString() == "true") return true
        // Firestore gives the codes as a list, Remote Config as one comma-separated string.
        val accessCodes = bundle.getStringArrayList(SplashActivity.ACCESS_CODE_FROM_FB_LIST_KEY)
            ?: bundle.getString(SplashActivity.ACCESS_CODE_FROM_FB_LIST_KEY, "").split(",").map { it.trim() }
        val codes = listOfNotNull(
            bundle.getString(SplashActivity.ACCESS_CODE_FROM_DEEPLINK_KEY),
            bundle.getString(SplashActivity.ACCESS_CODE_FROM_DYNAMIC_LINK_DEEPLINK_KEY)
        )
        return codes.any { it.isNotEmpty() && it in accessCodes }
    }
}
