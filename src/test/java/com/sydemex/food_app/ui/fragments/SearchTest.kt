/*
 * Drives the catalog search screen against the test server. The main screen's search icon opens
 * CatalogSearchActivity_. Typed text reaches the server as a term= request once the field's delay
 * has passed, and the RecyclerView's adapter count is checked against the expected number of
 * results. The first test follows a result into ItemActivity and pages a long result list by
 * scrolling. The second checks which requests go out, the loader's state, and that closing the
 * screen before the delay ends throws nothing. Each typing step idles the main looper for a
 * second, so the 600 ms timer has fired before the next assertion.
 */
package com.sydemex.food_app.ui.fragments

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.CatalogSearchActivity_
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.fragments.drawer.crashesIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SearchTest : AppTestBase() {

    @Test
    fun aTypedTermListsTheMatchingItemsPageByPageAndOpensThem() {
        val main = startMain()
        main.findViewById<View>(R.id.icSearch)!!.performClick()
        val search = followStarted("the search") as CatalogSearchActivity_
        val list = search.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!
        // Idles one second first so an earlier keystroke's timer has run out. It then waits for
        // both a request carrying exactly this term and the adapter reaching the expected count.
        // The trailing & keeps "Пепп" from matching a request for a longer term.
        fun type(term: String, results: Int) {
            // The field answers 600 ms after the last keystroke.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            search.findViewById<EditText>(R.id.searchEditText)!!.setText(term)
            waitFor("the results for $term") { server.requests().any { it.contains("term=$term&") } && list.adapter?.itemCount == results }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(results, list.adapter!!.itemCount)
        }

        type("Пепп", 1)
        assertTrue("Пепперони" in texts(search))
        tap(search, "Пепперони")
        val item = followStarted("the item") as ItemActivity
        assertEquals("Пепперони", item.getmPagerAdapter().currentFragment.view!!.findViewById<TextView>(R.id.title).text.toString())

        // 240 waters: 200 at once, the rest when the results are scrolled to their end.
        type("вода", 200)
        // Thirty large scrolls reach the end of the list, and waitFor { true } between them lets
        // posted work run.
        repeat(30) { list.scrollBy(0, 10000); waitFor { true } }
        // The adapter then holds 40, the remainder of 240 − 200. The next page therefore replaces
        // the first rather than adding to it.
        waitFor("the next page") { list.adapter?.itemCount == 40 }
        assertTrue(server.requests().any { it.contains("term=вода&") && it.contains("offset=200") })

        type("суши", 0)
    }

    @Test
    fun aTermSendsOnlyItsOwnSearchShortTextLeavesNoLoaderAndLeavingStopsTheField() {
        val main = startMain()
        main.findViewById<View>(R.id.icSearch)!!.performClick()
        val screen = followController("the search")
        val search = screen.get()
        val list = search.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!
        val loader = search.findViewById<View>(R.id.progressBar)!!
        val field = search.findViewById<EditText>(R.id.searchEditText)!!
        // Requests made before typing are counted here so that only the ones this step causes are
        // checked below.
        val before = server.requests().size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        field.setText("Пепп")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the results") { list.adapter?.itemCount == 1 && loader.visibility == View.GONE }
        // Of the new requests only search ones are kept, and every one must carry this term alone.
        val searches = server.requests().drop(before).filter { it.contains("search_items") }
        assertTrue(searches.isNotEmpty() && searches.all { it.contains("term=Пепп&") })

        // Back to two characters: the categories again, with no request and no loader.
        field.setText("Пе")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, loader.visibility)

        // The screen closed within the field's 600 ms: nothing answers on it afterwards.
        field.setText("Пицца")
        // crashesIn gathers what is thrown while the screen is destroyed and the delayed answer
        // comes due, and the list must stay empty.
        assertEquals(emptyList<Throwable>(), crashesIn {
            screen.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        })
    }
}
