/*
 * Checks the main screen against the shop JSON that the server serves. It covers the home blocks,
 * drawer, toolbar and social links, the news slider's dots, screens opened from blocks and drawer
 * items, deep links, the retry after a failed load, the cart counter and back handling, and the
 * signed-in loyalty strip. Expected values are read from the same JSON the app reads: it is
 * fetched once per test instance through shop and filtered by titlesOf, so the tests follow the
 * server's data rather than fixed lists. assertScreen is the shared check after a tap; it accepts
 * either a started activity or the fragment shown in fragmentContainer. Every test starts signed
 * out unless it sets the flag itself.
 */
package com.sydemex.food_app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelneto.zgallery.activities.ZGridActivity
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.GallaryGridDisplayAdapterActivity
import com.sydemex.food_app.adapters.NewsSliderDisplayAdapter
import com.sydemex.food_app.adapters.PictureFragmentAdapter
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.rest.models.response.shop.Button
import com.sydemex.food_app.rest.Api
import com.sydemex.food_app.ui.fragments.drawer.CartFragment
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment
import com.sydemex.food_app.ui.fragments.drawer.CatalogItemsFragment
import com.sydemex.food_app.ui.fragments.drawer.GiftsFragment
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment
import com.sydemex.food_app.ui.fragments.drawer.InviteFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCardFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCouponsFragment
import com.sydemex.food_app.ui.fragments.drawer.ProfileFragment
import com.sydemex.food_app.ui.fragments.drawer.PromoCodesFragment
import com.sydemex.food_app.ui.views.SectionTitleView
import com.sydemex.food_app.view.SocialView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.net.ServerSocket
import java.net.URL

class MainActivityTest : AppTestBase() {

    /**
     * The application is looked up on each access, so it is always the one belonging to the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The shop as the stand-in server serves it. */
    private val shop: JsonObject by lazy {
        // The JSON is read with a plain HTTP request to the server's api path; only the info
        // object is kept.
        JsonParser().parse(URL(server.url("api") + "shop?sid=YOUR_SHOP_SID").readText()).asJsonObject.getAsJsonObject("info")
    }
    private val params get() = shop.getAsJsonObject("params")

    /**
     * Returns the titles of the active entries under params[key], sorted by sort, leaving out
     * entries whose type equals type. For example, titlesOf("home_block", "slider") gives the
     * blocks that get a SectionTitleView.
     */
    private fun titlesOf(key: String, type: String? = null) = params.getAsJsonArray(key).map { it.asJsonObject }
            .filter { it["active"].asBoolean && it["type"].asString != type }.sortedBy { it["sort"].asInt }.map { it["title"].asString }

    @Before
    fun signedOut() {
        // The sign-in flag is a shared static, so it is reset before every test; the loyalty test
        // sets it to true itself.
        CatalogItemsObject.isAutorisathion = false
    }

    @Test
    fun showsTheShopsHomeBlocksDrawerToolbarAndSocialLinks() {
        val main = startMain()
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        // This waits for two loads that finish at different times: the Instagram models and the
        // first gallery image.
        waitFor("the gallery and the Instagram feed") {
            main.mInstaModels != null && adapters(sections).filterIsInstance<GallaryGridDisplayAdapterActivity>().single().getItem(0).image != null
        }
        // The log-in view, in the shop's button colour, heads the blocks (no loyalty card yet), then the slider with the shop's slides.
        assertEquals(listOf(main.getString(R.string.login_loyalty_text), main.getString(R.string.enter)), texts(sections.getChildAt(0)))
        // The log-in view's background must be a ColorDrawable whose colour is the parsed
        // button_color.
        assertEquals(Color.parseColor(params["button_color"].asString), (sections.getChildAt(0).background as ColorDrawable).color)
        // The slider is the second child and has one page for each main_images entry.
        assertEquals(shop.getAsJsonArray("main_images").size(), (sections.getChildAt(1) as ViewPager).adapter!!.count)
        // Then each block in the shop's order: its title and the view its display asks for.
        assertEquals(titlesOf("home_block", "slider"), (0 until sections.childCount).map { sections.getChildAt(it) }
                .filterIsInstance<SectionTitleView>().map { texts(it).single().substringBefore(" (") })
        // There is one adapter per list block, in section order. Comparing simple names means a
        // subclass would not match.
        assertEquals(listOf("GridDisplayAdapterActivity", "NewsSliderDisplayAdapter", "OffersAdapter",
                "GallaryGridDisplayAdapterActivity", "SliderDisplayAdapter", "NewsDisplayAdapter"),
                adapters(sections).map { it.javaClass.simpleName })

        // The drawer: home, then the shop's active menu items in order (coupons only for signed-in users).
        assertEquals(listOf("Главная") + titlesOf("menu_block", "purchases"), drawerTitles(main))
        // Menu item -7 carries the counter in its action view, and the counter starts hidden.
        val counter = drawer(main).menu.findItem(-7).actionView.findViewById<TextView>(R.id.counter)
        assertEquals(View.GONE, counter.visibility)

        // The toolbar's search icon, and its info icon that opens the social links.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.icSearch)!!.visibility)
        main.findViewById<View>(R.id.main_imageview_info)!!.performClick()
        // The info icon reveals the social view, whose button titles come from navbar_buttons.
        assertTrue(texts(main).containsAll(params.getAsJsonObject("navbar_buttons").getAsJsonArray("buttons").map { it.asJsonObject["title"].asString }))
    }

    @Test
    fun theNewsSliderHighlightsTheDotOfTheItemShown() {
        val main = startMain()
        // With the first news item's edge on the list's edge (no swipe in progress), the highlight sits on its dot.
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        val slider = (0 until sections.childCount).map { sections.getChildAt(it) }.filterIsInstance<RecyclerView>().single { it.adapter is NewsSliderDisplayAdapter }
        slider.scrollBy(slider.paddingStart, 0)
        val dots = mutableListOf<Pair<Float, Int>>()
        // The Canvas subclass records each circle's x and paint colour as it is drawn, so the dots
        // can be compared without reading any pixels.
        slider.draw(object : Canvas(Bitmap.createBitmap(slider.width, slider.height, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots.add(cx to paint.color) }
        })
        // White marks the highlighted dot, and every other colour is an inactive dot.
        val (highlight, inactive) = dots.partition { it.second == Color.WHITE }
        // Exactly one dot is white, and it must be drawn at the x of the first inactive dot, which
        // is the first item's position.
        assertEquals(inactive.first().first, highlight.single().first)
    }

    @Test
    fun aLinkButtonWithAShortValueOpensItsLink() {
        val main = startMain()
        val social = SocialView(main)
        // The button is of type sb_link, and its value is nothing but tel:03.
        val overlay = social.getView(listOf(Gson().fromJson("""{"type": "sb_link", "value": "tel:03", "title": "Скорая", "sort": 1}""", Button::class.java)))
        (main.window.decorView as ViewGroup).addView(overlay.parent as View)
        // visebleLayout has to run first, because tap only matches views that are shown.
        social.visebleLayout()
        tap(overlay, "Скорая")
        // The started intent's data is the button's value, unchanged.
        assertEquals("tel:03", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun tappingHomeBlocksAndDrawerItemsOpensTheirScreens() {
        val main = startMain()
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        // Finds the index of the section whose first text starts with the title followed by " (",
        // the start of its count suffix.
        fun title(t: String) = (0 until sections.childCount).first { texts(sections.getChildAt(it)).firstOrNull()?.startsWith("$t (") == true }
        // Returns the row-th child of the list that directly follows that title.
        fun block(t: String, row: Int) = (sections.getChildAt(title(t) + 1) as RecyclerView).getChildAt(row)

        assertScreen(CatalogFragment::class.java, main) { sections.getChildAt(title("Меню")).performClick() }
        // Back from the catalog screen returns to the home blocks before the next tap.
        main.onBackPressed()
        assertScreen(CategoryActivity_::class.java, main) { block("Меню", 0).performClick() }     // Пицца has sub-categories
        assertScreen(CatalogItemsActivity_::class.java, main) { block("Меню", 1).performClick() } // Напитки has none
        assertScreen(OneNewsActivity_::class.java, main) { block("Новости", 0).performClick() }
        assertScreen(InfoPagesActivity_::class.java, main) { sections.getChildAt(title("Информация")).performClick() }
        assertScreen(InfoPageFragment::class.java, main) { block("Информация", 0).performClick() }
        // showMainScreen brings back the home blocks after the info page.
        main.showMainScreen()
        assertScreen(ZGridActivity::class.java, main) { sections.getChildAt(title("Галерея")).performClick() }
        val slider = (0 until sections.childCount).map { sections.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        // Moves the slider to its second slide, the one whose link is checked below.
        slider.currentItem = 1
        val slide = assertScreen(CategoryActivity_::class.java, main) { (slider.adapter as PictureFragmentAdapter).getItem(1).view!!.performClick() }
        assertEquals("Напитки", shown(slide!!, "name"))  // its link names category 20

        // The drawer's items (the news list is the news screen's job); the loyalty screens ask a signed-out user to sign in.
        val nav = drawer(main)
        for ((item, screen) in listOf("Меню" to CatalogFragment::class.java, "О нас" to InfoPageFragment::class.java,
                "Корзина" to CartFragment::class.java, "История заказов" to HistoryFragment::class.java,
                "Избранное" to CatalogItemsFragment::class.java, "Главная" to MainActivity::class.java,
                "Моя карта" to RegistrationActivity_::class.java, "Промокоды" to RegistrationActivity_::class.java,
                "Подарки" to RegistrationActivity_::class.java, "Пригласить друга" to RegistrationActivity_::class.java,
                "Профиль" to RegistrationActivity_::class.java)) {
            // The id is looked up by title, and performIdentifierAction runs the item as a drawer
            // tap would.
            val id = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.first { it.title == item }.itemId
            assertScreen(screen, main, item) { nav.menu.performIdentifierAction(id, 0) }
        }
    }

    @Test
    fun whenTheServerIsDownTheRetryLoadsTheShopOnceItIsUp() {
        // Binding port 0 and closing the socket gives a port with nothing listening on it, so
        // every request fails at once.
        val port = ServerSocket(0).use { it.localPort }
        // Only the API URL is pointed away; pointAppAtServer restores it before the next test.
        Api.BASE_URL = "http://127.0.0.1:$port/api/"
        val main = start(MainActivity_::class.java)
        // Both the init and the shop request fail, and each offers a retry.
        waitFor("the retry dialogs") { ShadowDialog.getShownDialogs().size == 2 }
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        // Neither load succeeded, so no blocks exist yet.
        assertEquals(0, sections.childCount)
        // A new server on the same port lets the retried requests succeed.
        val revived = StandInServer.start(port)
        try {
            for (dialog in ShadowDialog.getShownDialogs()) {
                // Each dialog's positive button is its retry button.
                val retry = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                assertEquals("Повторить", retry.text)
                retry.performClick()
            }
            waitFor("the home blocks after the retry") { sections.childCount > 0 && main.mInstaModels != null }
        } finally {
            // The server is stopped even when an assertion fails, so the port is released.
            revived.stop()
        }
    }

    @Test
    fun deepLinksOpenTheNewsCategoryOrItemTheyName() {
        // The shared catalog list is emptied first, so the item link's index has to point into a
        // list filled during this test.
        CatalogItemsObject.list.clear()
        // The activity is built with a controller so that newIntent can deliver each link to the
        // same running activity.
        val controller = Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitFor("the home blocks") { controller.get().findViewById<ViewGroup>(R.id.sectionsLayout)!!.childCount > 0 }
        fun open(link: String): Intent {
            // newIntent delivers the link the way onNewIntent would; the activity then starts the
            // screen the link names.
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            var next: Intent? = null
            waitFor(link) { next = shadowOf(app).nextStartedActivity; next != null }
            return next!!
        }
        val news = open("foodapp://news?id=2")
        // The news item is passed as JSON in the jsonScopeItemsContainer extra, and its title is
        // read from that JSON.
        assertEquals(OneNewsActivity_::class.java.name to "Новый десерт", news.component!!.className to shown(news, "title"))
        val category = open("foodapp://catalog?id=20")
        assertEquals(CategoryActivity_::class.java.name to "Напитки", category.component!!.className to shown(category, "name"))
        val item = open("foodapp://item?id=101")
        assertEquals(ItemActivity::class.java.name, item.component!!.className)
        // The item screen receives an index into CatalogItemsObject.list rather than an id, and
        // the entry at that index must have id 101.
        assertEquals(101L, CatalogItemsObject.list[item.getIntExtra("current_item", -1)].id)
        // The order id a checkout leaves opens the order history.
        controller.newIntent(Intent().putExtra("order_id", "1"))
        waitFor { true }
        // The order history opens as a fragment in fragmentContainer, not as a new activity.
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HistoryFragment)
    }

    @Test
    fun theCounterShowsTheCartAndBackReturnsToTheHomeBlocksThenAsksToQuit() {
        val main = startMain()
        // The drawer's cart counter follows the cart: hidden when empty, "99+" past 99.
        val counter = drawer(main).menu.findItem(-7).actionView.findViewById<TextView>(R.id.counter)
        // A quantity of 3 shows "3", 120 shows "99+", and 0 hides the counter, which reads as null
        // here.
        for ((quantity, shown) in listOf(3 to "3", 120 to "99+", 0 to null)) {
            // Each event goes to the default bus, and the counter is checked straight after, with
            // no looper pass in between.
            EventBus.getDefault().post(CartEvent(0f, quantity))
            assertEquals(shown, if (counter.visibility == View.VISIBLE) counter.text.toString() else null)
        }
        // Back from a drawer screen returns to the home blocks; back there asks to quit.
        drawer(main).menu.performIdentifierAction(-7, 0)
        waitFor { true }
        main.onBackPressed()
        // The home layout being visible again shows that back returned to the blocks.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainCoordinatorLayout)!!.visibility)
        main.onBackPressed()
        // A second back press on the home blocks shows a dialog titled with confirm_exit.
        val quit = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(main.getString(R.string.confirm_exit), shadowOf(quit).title)
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog finishes the activity.
        waitFor("the quit") { main.isFinishing }
    }

    @Test
    fun signedInTheLoyaltyStripReplacesTheLogInViewAndOpensTheLoyaltyScreens() {
        // The flag is set before start, so the main screen builds the loyalty strip in place of
        // the log-in view.
        CatalogItemsObject.isAutorisathion = true
        val main = startMain()
        val strip = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!.getChildAt(0) as ViewGroup
        // The strip lists the active loyalty_block titles in sort order, with no type left out.
        assertEquals(titlesOf("loyalty_block"), texts(strip))
        assertTrue("Мои купоны" in drawerTitles(main))
        // The strip's card, promo-code and invite items (its gifts item opens no screen of its own).
        val items = (strip.getChildAt(0) as ViewGroup)
        // Index 2 of the strip's row is skipped, and indices 0, 1 and 3 each open a fragment.
        for ((i, screen) in listOf(0 to MyCardFragment::class.java, 1 to PromoCodesFragment::class.java, 3 to InviteFragment::class.java)) {
            assertScreen(screen, main, titlesOf("loyalty_block")[i]) { items.getChildAt(i).performClick() }
            // Returns to the home blocks so the strip is shown again for the next click.
            main.showMainScreen()
        }
        val nav = drawer(main)
        // These drawer items are opened by id, without opening the drawer.
        for ((id, screen) in listOf(-13 to GiftsFragment::class.java, -11 to MyCouponsFragment::class.java, -4 to ProfileFragment::class.java)) {
            assertScreen(screen, main, "drawer $id") { nav.menu.performIdentifierAction(id, 0) }
        }
    }

    /**
     * Waits until the tap leads to [expected]: the activity it started (its intent is returned), else the screen
     * shown in place of the home blocks.
     */
    private fun assertScreen(expected: Class<*>, main: MainActivity, what: String = expected.simpleName, tap: () -> Unit): Intent? {
        tap()
        var started: Intent? = null
        waitFor("$what to open ${expected.simpleName}") {
            // The first started intent is kept across passes, because nextStartedActivity removes
            // it from the queue.
            started = started ?: shadowOf(app).nextStartedActivity
            // The screen is resolved in this order: the started activity's class, else
            // MainActivity while fragmentContainer is hidden, else the fragment in the container.
            // isAssignableFrom lets an expected MainActivity match a started MainActivity_.
            expected.isAssignableFrom(started?.let { Class.forName(it.component!!.className) } ?: if (main.findViewById<View>(R.id.fragmentContainer)!!.visibility != View.VISIBLE) MainActivity::class.java
                    else main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.javaClass)
        }
        repeat(4) { waitFor { true } }  // the screen's own delayed work (e.g. a focus tap after 100 ms) runs before the next tap
        return started
    }

    /** A field of the item an intent hands on as JSON. */
    private fun shown(intent: Intent, key: String) = JsonParser().parse(intent.getStringExtra("jsonScopeItemsContainer")).asJsonObject[key].asString

    private fun drawer(main: MainActivity) = main.findViewById<NavigationView>(R.id.navigationView)!!

    /**
     * Lists the titles in menu order; Menu.size counts hidden items too.
     */
    private fun drawerTitles(main: MainActivity) = drawer(main).menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    /**
     * Collects the adapters of the RecyclerView children in section order; any other adapter type
     * is skipped.
     */
    private fun adapters(sections: ViewGroup) = (0 until sections.childCount).mapNotNull { (sections.getChildAt(it) as? RecyclerView)?.adapter as? RecyclerViewAdapterBase<*, *> }

    /**
     * Unlike the Activity overload in AppTestBase, this one reads a single view's subtree and has
     * no visibility check.
     */
    private fun texts(view: View): List<String> =
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
}
