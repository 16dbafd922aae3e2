/*
 * Every Robolectric test class shares one server per JVM. Before each test, the settings file and
 * the app's static base URLs are pointed back at that server. The helpers drive the app as a user
 * and the host would, and each one ends with waitFor. waitFor alternates a 50 ms pass of the main
 * looper with 20 ms of real sleep, so both posted work and background threads move forward. start
 * and followController build activities through setup(), so the caller gets them resumed and
 * visible; tap, returnResult and deviceAt then feed them input on the test thread.
 */
package com.sydemex.food_app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.sydemex.food_app.rest.Api
import com.sydemex.food_app.rest.KladrApi
import com.sydemex.food_app.rest.ScopeApi
import com.sydemex.food_app.rest.WebhookRetrofitApi
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.PayKeeperActivity
import com.sydemex.food_app.ui.fragments.PdfViewFragment
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * Base of the app's tests: one stand-in server per JVM, the start-up settings file and every base
 * URL pointed at it, and helpers that let the main looper and the background threads run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    @Before
    fun pointAppAtServer() {
        // This runs before every test because a test may overwrite a base URL, for example by
        // pointing Api.BASE_URL at a closed port; this resets it for the next one.
        pointAppAt(server)
    }

    /** Runs the main looper (and its clock) until [done] holds; with [runLooper] false, only waits, holding what is posted to it. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 15000, runLooper: Boolean = true, done: () -> Boolean) {
        // The deadline is wall-clock time, not looper time. A condition that needs background
        // threads therefore still fails after timeoutMs even though the looper clock moves faster.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idleFor moves the looper's clock forward 50 ms and runs whatever falls due in that
            // time, so delayed posts run too.
            if (runLooper) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // done is tested before the deadline, so a condition that first holds on the last pass
            // still passes. A timeout throws IllegalStateException with the message naming what.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The real sleep gives threads outside the looper time to answer between passes.
            Thread.sleep(20)
        }
    }

    /** Builds and starts an activity (created, started, resumed, visible) and lets it settle. */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // waitFor { true } makes exactly one looper pass, so work posted during setup runs before
        // the caller reads any views.
        waitFor { true }
        return activity
    }

    /** Starts the activity that the app asked for last, as the host would. */
    fun followStarted(what: String = "a started activity"): Activity = followController(what).get()

    /**
     * Starts the activity [intent] names (by default the one the app asked for last), as the host
     * would, and keeps its controller to take it through its lifecycle.
     */
    fun followController(what: String = "a started activity", intent: Intent? = null): ActivityController<Activity> {
        var next = intent
        // nextStartedActivity takes the intent off the queue, so each intent the app starts is
        // followed once. The loop polls until the app has asked for one.
        if (next == null) waitFor(what) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        // The class is loaded from the intent's component name, so an intent without an explicit
        // component throws at the !! here.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().also { waitFor { true } }
    }

    /** The main screen, once it shows the stand-in shop's home blocks. */
    fun startMain(): MainActivity_ {
        val main = start(MainActivity_::class.java)
        // A non-empty sectionsLayout is taken as the sign that the home blocks have been built.
        waitFor("the home blocks") { main.findViewById<ViewGroup>(R.id.sectionsLayout)!!.childCount > 0 }
        return main
    }

    /** Taps the shown view under [root] with [text] as the user would: its nearest ancestor that takes clicks. */
    fun tap(root: View, text: String) {
        // This is a depth-first search that returns the first TextView whose whole text equals
        // text. isShown also checks every ancestor's visibility, so text under a hidden parent is
        // never matched.
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        var view = find(root) ?: throw AssertionError("nothing shows \"$text\"")
        // The loop climbs to the first ancestor with a listener or the clickable flag, where a
        // real touch would be handled. The cast throws if the climb goes past the window's root
        // view.
        while (!view.hasOnClickListeners() && !view.isClickable) view = view.parent as View
        view.performClick()
        waitFor { true }
    }

    /**
     * Only the activity's own window is searched; a dialog has a window of its own and is not
     * searched.
     */
    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Hands the result that [from] finished with to [to], the activity that started it for a result. */
    fun returnResult(from: Activity, to: Activity) {
        // Robolectric matches from.intent against the intent the app passed to
        // startActivityForResult to find the request code. The result code and data come from
        // whatever from set before finishing.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        waitFor { true }
    }

    /** The device's GPS reports this location. */
    fun deviceAt(lat: Double, lng: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider gets the fix, and only latitude and longitude are set on it.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    /**
     * Runs the app as a build with this scope key runs (BuildConfig.SCOPE_ID, null in this build: a
     * single-shop build); tests that set it set it back to null afterwards.
     */
    fun scopeBuild(id: String?) {
        // SCOPE_ID is a writable static, so the value stays in force for every later test in the
        // same JVM until it is set again.
        BuildConfig.SCOPE_ID = id
    }

    companion object {
        /**
         * The server is created on first access and never stopped. Every test class that extends
         * this base shares it.
         */
        val server: StandInServer by lazy { StandInServer.start(0) }

        /** Writes the settings file that the Firebase stand-ins read, and sets the other base URLs. */
        fun pointAppAt(server: StandInServer, settings: String =
            """{"api_url": "${server.url("api")}", "scope_url": "${server.url("scope")}", "access_codes": ["open-web"]}""") {
            // Each call writes a new temp file, which is deleted on JVM exit. The system property
            // tells later reads where to find it, so the settings apply only from this point on.
            val file = File.createTempFile("standin-settings", ".json")
            file.deleteOnExit()
            file.writeText(settings)
            System.setProperty("standin.settings", file.path)
            // Each static URL the app builds requests from gets its own path key on the one
            // server, so the server can tell the services apart by prefix.
            Api.BASE_URL = server.url("api")
            ScopeApi.SCOPE_URL = server.url("scope")
            CatalogItemsObject.baseUrlKardMobi = server.url("cards")
            KladrApi.KLADR_URL = server.url("kladr")
            WebhookRetrofitApi.URL_WEEBHOOK = server.url("webhook")
            CatalogItemsObject.instagramUrl = server.url("insta")
            PayKeeperActivity.PAYKEEPER_URL = server.url("pay")
            PayKeeperActivity.MARKET_PAYKEEPER_URL = server.url("pay")
            // Anything appended to this value becomes the value of its url query parameter.
            PdfViewFragment.googleDockUrl = server.url("files") + "gview?url="
        }

        /** Taps the back (navigation) button of the activity's fragment toolbar. */
        fun tapBack(activity: Activity) {
            // The first ImageButton child of the toolbar is taken as the navigation button; first
            // throws if there is none.
            val toolbar = activity.findViewById<Toolbar>(R.id.fragmentToolbar)!!
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        }

        /** The texts an activity shows, in view order. */
        fun texts(activity: Activity): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                // A view that is not VISIBLE drops its whole subtree, so children of an INVISIBLE
                // or GONE parent are never listed.
                if (v.visibility != View.VISIBLE) return
                // Blank texts are skipped. Any TextView subclass, such as a Button, counts.
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }
    }
}
