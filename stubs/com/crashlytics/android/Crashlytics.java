// Stand-in for Crashlytics: a Fabric kit whose custom keys are accepted and dropped (no crash reporting).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setString(String key, String value) {
    }
}
