package com.sydemex.food_app

import android.app.Activity
import android.content.Intent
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
        pointAppAt(server)
    }

    /** Runs the main looper (and its clock) until [done] holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Builds and starts an activity (created, started, resumed, visible) and lets it settle. */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        waitFor { true }
        return activity
    }

    /** Starts the activity that the app asked for last, as the host would. */
    fun followStarted(what: String = "a started activity"): Activity {
        var next: Intent? = null
        waitFor(what) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(next!!.component!!.className) as Class<Activity>, next!!)
    }

    /** The main screen, once it shows the stand-in shop's home blocks. */
    fun startMain(): MainActivity_ {
        val main = start(MainActivity_::class.java)
        waitFor("the home blocks") { main.findViewById<ViewGroup>(R.id.sectionsLayout)!!.childCount > 0 }
        return main
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Clicks the shown view under [root] with this text, or else its nearest ancestor that takes clicks. */
    fun click(root: View, text: String) {
        fun find(v: View): View? = if (v.isShown && v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        var view = find(root) ?: error("'$text' is not shown")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        waitFor { true }
    }

    /** Hands the result that [from] finished with to [to], the activity that started it for a result. */
    fun returnResult(from: Activity, to: Activity) {
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        waitFor { true }
    }

    companion object {
        val server: StandInServer by lazy { StandInServer.start(0) }

        /** Writes the settings file that the Firebase stand-ins read, and sets the other base URLs. */
        fun pointAppAt(server: StandInServer, settings: String =
            """{"api_url": "${server.url("api")}", "scope_url": "${server.url("scope")}", "access_codes": ["open-web"]}""") {
            val file = File.createTempFile("standin-settings", ".json")
            file.deleteOnExit()
            file.writeText(settings)
            System.setProperty("standin.settings", file.path)
            Api.BASE_URL = server.url("api")
            ScopeApi.SCOPE_URL = server.url("scope")
            CatalogItemsObject.baseUrlKardMobi = server.url("cards")
            KladrApi.KLADR_URL = server.url("kladr")
            WebhookRetrofitApi.URL_WEEBHOOK = server.url("webhook")
            CatalogItemsObject.instagramUrl = server.url("insta")
            PayKeeperActivity.PAYKEEPER_URL = server.url("pay")
            PayKeeperActivity.MARKET_PAYKEEPER_URL = server.url("pay")
            PdfViewFragment.googleDockUrl = server.url("files") + "gview?url="
        }

        /** Taps the shown view with [text] as the user would: the nearest ancestor that takes clicks. */
        fun tap(activity: Activity, text: String) {
            fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
            var v = find(activity.window.decorView) ?: throw AssertionError("nothing shows \"$text\"")
            while (!v.hasOnClickListeners()) v = v.parent as View
            v.performClick()
        }

        /** Taps the back (navigation) button of the activity's fragment toolbar. */
        fun tapBack(activity: Activity) {
            val toolbar = activity.findViewById<Toolbar>(R.id.fragmentToolbar)!!
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        }

        /** The texts an activity shows, in view order. */
        fun texts(activity: Activity): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }
    }
}
