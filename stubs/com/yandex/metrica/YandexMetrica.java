// Stand-in for Yandex Metrica: activation is recorded (isActivated, for tests); nothing is sent anywhere.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    private static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static boolean isActivated() {
        return config != null;
    }
}
