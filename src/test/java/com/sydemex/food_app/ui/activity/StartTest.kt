/*
 * Drives the launch path under Robolectric. The splash screen starts from a launcher or link
 * intent, loads its settings, and then hands over to the shop's main screen or to a web view. The
 * settings tests first point the app at the test server with a JSON body whose keys pick the
 * branch, then follow the started activities in order. The fake-mode rules are checked directly on
 * the resolver, with a hand-built bundle and a preference file.
 */
package com.sydemex.food_app.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.google.firebase.analytics.FirebaseAnalytics
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.fakemoderesolver.FakeModeResolverImpl
import com.sydemex.food_app.tasks.RemoteConfigLoadingTask
import com.yandex.metrica.YandexMetrica
import io.fabric.sdk.android.Fabric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartTest : AppTestBase() {

    /**
     * A getter, so each use reads the application Robolectric holds for the current test rather
     * than one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun launcherOpensTheMainScreenWithTheShopsContent() {
        // FoodApplication switched crash reporting and the analytics on through their flags.
        assertTrue(Fabric.isInitialized() && YandexMetrica.isActivated())
        // The intent comes from the package manager, so this also checks that the splash screen is
        // the declared launcher entry.
        start(SplashActivity_::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val main = followStarted("the main screen")
        assertTrue(main is MainActivity_)
        // The three names come from the test server's catalogue. Waiting for all of them means the
        // catalogue has loaded, not just that the screen opened.
        waitFor("the shop's categories") { texts(main).containsAll(listOf("Пицца", "Напитки", "Десерты")) }
    }

    @Test
    fun withoutSettingsTheRetryButtonRunsTheStartAgain() {
        // Removing the property leaves the start with no settings to load, which puts the splash
        // screen into its error state with the message and the retry button shown.
        System.clearProperty("standin.settings")
        val splash = start(SplashActivity_::class.java)
        val retry = splash.findViewById<Button>(R.id.tryAgainBtn)!!
        waitFor("the retry button") { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.messegEror)!!.visibility)
        // Settings are given only now, so the retry, not the first start, is what reaches the main
        // screen.
        pointAppAt(server)
        retry.performClick()
        assertTrue(followStarted("the main screen after the retry") is MainActivity_)
    }

    @Test
    fun aFailedRemoteConfigFetchStillEndsItsTask() {
        System.clearProperty("standin.settings")
        var result: Bundle? = null
        // The callback receives a Bundle. A non-null result after the failed fetch is the whole
        // check, since the test only needs the task to end.
        RemoteConfigLoadingTask().execute { result = it }
        waitFor("the task's end") { result != null }
    }

    @Test
    fun anAccessCodeInTheLinkOpensTheWebViewInFakeModeAndTellsTheWebhook() {
        // The link's code is listed in access_codes, which turns fake mode on and sends the start
        // to webview_url instead of the shop.
        pointAppAt(server, """{"api_url": "${server.url("api")}", "access_codes": ["open-web"],
            "webview_url": "${server.url("files")}page.html"}""")
        start(SplashActivity_::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.test/access?code=open-web&utm_source=ad")))
        val web = followStarted("the web view") as WebViewActivity_
        // startsWith leaves room for anything the activity appends to the page address.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.aWebView)!!).lastLoadedUrl.startsWith("${server.url("files")}page.html"))
        // The link's utm_source value is what the webhook is expected to receive.
        waitFor("the webhook notice") { "ad" in server.webhookNotices() }
    }

    @Test
    fun forcedWebViewSendsItsHeaderAndOpensLinksInANewWebView() {
        // force_webview opens the web view without any access code; webview_header and
        // webview_header_value name the header sent with the page.
        pointAppAt(server, """{"api_url": "${server.url("api")}", "force_webview": "true",
            "webview_url": "${server.url("files")}page.html", "webview_header": "X-Shop", "webview_header_value": "standin"}""")
        start(SplashActivity_::class.java)
        val web = followStarted("the web view")
        val webView = web.findViewById<WebView>(R.id.aWebView)!!
        assertEquals("standin", shadowOf(webView).lastAdditionalHttpHeaders["X-Shop"])
        // Calling the client directly acts as a tapped link. The new address must open in another
        // web view activity rather than in this one.
        webView.webViewClient.shouldOverrideUrlLoading(webView, "${server.url("files")}other.html")
        val link = followStarted("the link's web view").findViewById<WebView>(R.id.aWebView)!!
        assertEquals("${server.url("files")}other.html", shadowOf(link).lastLoadedUrl)
    }

    @Test
    fun fakeModeRules() {
        val prefs = app.getSharedPreferences("fake-mode-test", Context.MODE_PRIVATE)
        val resolver = FakeModeResolverImpl()
        // Builds the resolver's input: an optional code from the link and the comma-separated list
        // of allowed codes.
        fun bundle(code: String?, codes: String) = Bundle().apply {
            code?.let { putString(SplashActivity.ACCESS_CODE_FROM_DYNAMIC_LINK_DEEPLINK_KEY, it) }
            putStringArrayList(SplashActivity.ACCESS_CODE_FROM_FB_LIST_KEY, arrayListOf(*codes.split(",").toTypedArray()))
        }
        // Fake mode turns on only when the link's code is in the list: c2 is, c3 is not, and a
        // bundle with no code at all gives false.
        assertTrue(resolver.useFakeMode(bundle("c2", "c1,c2"), prefs))
        assertFalse(resolver.useFakeMode(bundle("c3", "c1,c2"), prefs))
        assertFalse(resolver.useFakeMode(bundle(null, ""), prefs))
        // Once kept in the preferences, fake mode stays on and is marked as coming from them.
        prefs.edit().putBoolean(SplashActivity.KEY_USE_FAKE_MODE, true).commit()
        val kept = bundle(null, "")
        assertTrue(resolver.useFakeMode(kept, prefs))
        assertTrue(kept.getBoolean(SplashActivity.ACTIVE_FAKE_MODE_FROM_PREF_KEY))
    }
}
