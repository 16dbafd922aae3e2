/*
 * Tests the info pages. The main screen's info block lists three pages, and each kind of page is
 * checked for what it shows. A text page renders HTML in a WebView with contact rows, and its
 * address opens MapsActivity with one marker. A web page loads its link in a WebView whose file
 * chooser must answer null when cancelled. A PDF page hands its file to a viewer and finishes. The
 * last test opens a PDF home block and a drawer page inside MainActivity_ itself. All tests run on
 * a screen 1200dp tall.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.InfoPageActivity_
import com.sydemex.food_app.ui.activity.InfoPagesActivity_
import com.sydemex.food_app.ui.activity.MapsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "h1200dp")
class InfoPagesTest : AppTestBase() {

    /**
     * Each call starts a new main screen and opens the info list, whose entry shows the page
     * count. It waits for the three titles and returns the page the tap opens.
     */
    private fun openPage(title: String): InfoPageActivity_ {
        val main = startMain()
        tap(main, "Информация (3)")
        val pages = followStarted("the info pages") as InfoPagesActivity_
        waitFor("the pages' titles") { texts(pages).containsAll(listOf("О нас", "Доставка и оплата", "Меню в PDF")) }
        tap(pages, title)
        return followStarted("the info page") as InfoPageActivity_
    }


    @Test
    fun aTextPageShowsItsContentAndRowsAndTheAddressOpensTheMap() {
        val page = openPage("О нас")
        waitFor("the page's content") { page.findViewById<WebView>(R.id.contentText)?.visibility == View.VISIBLE }
        // Robolectric records the data last passed to loadDataWithBaseURL, so the HTML can be
        // compared without rendering it.
        assertEquals("<p>Пиццерия «Стенд» работает с 2010 года.</p>",
                shadowOf(page.findViewById<WebView>(R.id.contentText)!!).lastLoadDataWithBaseURL.data)
        assertTrue(texts(page).containsAll(listOf("О нас", "Позвонить", "Перейти на сайт", "Написать письмо", "Показать на карте")))
        assertTrue(page.findViewById<View>(R.id.infoImage) != null)

        tap(page, "Показать на карте")
        val map = followStarted("the map") as MapsActivity
        var google: GoogleMap? = null
        (map.supportFragmentManager.findFragmentById(R.id.mapGoogle) as SupportMapFragment).getMapAsync { google = it }
        waitFor("the marker") { google?.markers?.size == 1 }
        assertEquals(55.7575, google!!.markers[0].position.latitude, 1e-6)
        assertEquals(37.6136, google!!.markers[0].position.longitude, 1e-6)

        // Back on the page finishes it.
        tapBack(page)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aWebPageLoadsItsLink() {
        val page = openPage("Доставка и оплата")
        waitFor("the web page") { page.findViewById<WebView>(R.id.info_page_web_webview) != null }
        // The link is the server's files address plus delivery.html, and the toolbar carries the
        // page's title.
        assertEquals("${server.url("files")}delivery.html", shadowOf(page.findViewById<WebView>(R.id.info_page_web_webview)!!).lastLoadedUrl)
        assertEquals("Доставка и оплата", page.findViewById<Toolbar>(R.id.fragmentToolbar)!!.title)
        tapBack(page)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aWebPagesFileChooserClosedWithoutAFileAnswersNone() {
        val page = openPage("Доставка и оплата")
        waitFor("the web page") { page.findViewById<WebView>(R.id.info_page_web_webview) != null }
        val web = page.findViewById<WebView>(R.id.info_page_web_webview)!!
        // Starts as an empty array, not null, so the final assertNull proves the callback was
        // called with null.
        var answer: Array<Uri>? = arrayOf()
        // The page's file field asks for a file, as the WebView does when it is tapped.
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { answer = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        // The chooser starts an activity for result, which is answered as cancelled with no data.
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null)
        waitFor { true }
        assertNull(answer)
    }

    @Test
    fun aPdfPageGoesToAViewer() {
        val page = openPage("Меню в PDF")
        // The page finishes itself after starting a chooser, whose wrapped EXTRA_INTENT carries
        // the PDF's address.
        waitFor("the viewer") { page.isFinishing }
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${server.url("files")}menu.pdf", target.dataString)
    }

    @Test
    fun theMainScreenShowsAHomeBlockPdfAndADrawerPageInItsOwnContainer() {
        val main = startMain()
        tap(main, "Меню в PDF")
        waitFor("the PDF viewer") { main.findViewById<WebView>(R.id.pdfWebView) != null }
        // Inside the main screen the PDF goes through the server's gview address, with the file's
        // URL as its url parameter.
        assertEquals("${server.url("files")}gview?url=${server.url("files")}menu.pdf",
                shadowOf(main.findViewById<WebView>(R.id.pdfWebView)!!).lastLoadedUrl)
        assertEquals("Меню в PDF", main.findViewById<Toolbar>(R.id.fragmentToolbar)!!.title)
        // Back closes the PDF container and shows the main layout again.
        tapBack(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainCoordinatorLayout)!!.visibility)

        // A page without an image and with its navigation bar hidden, from the drawer.
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(4, 0)
        // The drawer item with id 4 opens a text page in place.
        waitFor("the page from the drawer") { main.findViewById<WebView>(R.id.contentText)?.visibility == View.VISIBLE }
        assertEquals("<p>Пишите и звоните.</p>", shadowOf(main.findViewById<WebView>(R.id.contentText)!!).lastLoadDataWithBaseURL.data)
        // This page's toolbar title is empty, it has no image, and its rows stop at call and mail.
        assertEquals("", main.findViewById<Toolbar>(R.id.fragmentToolbar)!!.title)
        assertEquals(null, main.findViewById<View>(R.id.infoImage))
        assertTrue(texts(main).containsAll(listOf("Позвонить", "Написать письмо")) && !texts(main).contains("Показать на карте"))
    }
}
