package com.sydemex.food_app;

/** Build settings, written by the build from the pom's app.* properties. */
public final class BuildConfig {
    public static final boolean DEBUG = ${app.debug};
    /** The scope (shop list) key of this build, or null for a single-shop build. */
    public static final String SCOPE_ID = ${app.scopeId};
    public static final String YANDEX_API_KEY = "${app.yandexApiKey}";
}
