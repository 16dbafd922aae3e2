package com.sydemex.food_app;

/** Build settings, written by the build from the pom's app.* properties. */
public final class BuildConfig {
    public static final boolean DEBUG = ${app.debug};
    /**
     * The scope (shop list) key of this build, or null for a single-shop build. Not final, so the
     * tests can run the flows of a scope build (shop choice, shop id entry) in this one build.
     */
    public static String SCOPE_ID = ${app.scopeId};
    public static final String YANDEX_API_KEY = "${app.yandexApiKey}";
}
