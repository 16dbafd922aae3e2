// Stand-in for Fabric: with() records that the kits were started; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    public static Fabric with(Context context, Kit... kits) {
        // Fabric.with keeps the first instance and starts its kits, but here the kits are never
        // started and each call makes a new instance.
        instance = new Fabric();
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
