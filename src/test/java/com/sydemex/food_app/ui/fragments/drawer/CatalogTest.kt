/*
 * Tests catalog browsing from the main screen. Categories lead to sub-categories and item lists,
 * and long lists load the next page when scrolled to the end. A category's own search field pages
 * its results, and the buy button of a recycled row adds the right item. Favorites come and go
 * with the mark on the item screen. Each screen a tap starts is picked up with followStarted, and
 * all data comes from the test server. Lists are read through the RecyclerView adapter's count and
 * the texts on screen.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.CatalogItemVHWrapper
import com.sydemex.food_app.adapters.CatalogItemsAdapter
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CatalogItemsActivity_
import com.sydemex.food_app.ui.activity.CategoryActivity_
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CatalogTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun showFavorites(main: MainActivity_) {
        val menu = main.findViewById<NavigationView>(R.id.navigationView)!!.menu
        // The drawer entry is found by its title, and waitFor { true } then lets the opened screen
        // settle.
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Избранное" }.itemId, 0)
        waitFor { true }
    }

    @Test
    fun categoriesLeadToTheirItemsAndTheNextPageLoadsOnScroll() {
        val main = startMain()
        tap(main, "Пицца")
        val category = followStarted("the sub-categories") as CategoryActivity_
        assertTrue(texts(category).containsAll(listOf("Классические", "Острые")))
        tap(category, "Острые")
        val hot = followStarted("the category's items") as CatalogItemsActivity_
        waitFor("the items") { "Диабло" in texts(hot) }
        // Маргарита is listed under Классические, so its absence shows the list holds only the
        // Острые items.
        assertFalse("Маргарита" in texts(hot))

        // Напитки holds 242 items: the first 200 come at once, the rest when the list is scrolled to its end.
        tap(main, "Напитки")
        val drinks = followStarted("the drinks") as CatalogItemsActivity_
        val list = drinks.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!
        // The first page of the 242 holds 200.
        waitFor("the first page") { list.adapter?.itemCount == 200 }
        assertTrue(texts(drinks).containsAll(listOf("Лимонад", "Морс клюквенный")))
        repeat(30) { list.scrollBy(0, 10000); waitFor { true } }
        // After scrolling, the adapter holds 42, the remainder of 242 − 200. The server must also
        // have seen a request with parent=20 and offset=200.
        waitFor("the next page") { list.adapter?.itemCount == 42 }
        assertTrue(server.requests().any { it.contains("parent=20") && it.contains("offset=200") })
    }

    @Test
    fun aRowReboundFromAMergedItemPutsItsNewItemInTheCart() {
        // The main screen comes up first. The items screen is then started directly with category
        // id "11".
        startMain()
        // Emptying the cart first means the final check sees only what the tap adds.
        Preferences.clearCart(app)
        val items = start(CatalogItemsActivity_::class.java, Intent(app, CatalogItemsActivity_::class.java).putExtra("id", "11"))
        waitFor("the items") { "Пепперони" in texts(items) }
        val adapter = items.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!.adapter as CatalogItemsAdapter
        val row = items.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!
            .findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.name == "Пепперони" }) as CatalogItemVHWrapper
        // The list recycles the merged item's row for an ordinary one.
        adapter.onBindViewHolder(row, adapter.items.indexOfFirst { it.name == "Маргарита" })
        val buy = row.view.findViewById<TextView>(R.id.buyButton)
        // The rebound button must still carry its start drawable.
        assertTrue(buy.compoundDrawablesRelative[0] != null)
        tap(row.view, buy.text.toString())
        assertEquals(listOf(101L), Preferences.getCart(app).map { it.id })
    }

    @Test
    fun aSearchInACategoryLeavesNoLoaderForShortTextAndPagesItsOwnResults() {
        val main = startMain()
        tap(main, "Напитки")
        val drinks = followStarted("the drinks") as CatalogItemsActivity_
        val list = drinks.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!
        val loader = drinks.findViewById<View>(R.id.progressBar)!!
        val field = drinks.findViewById<EditText>(R.id.searchEditText)!!
        // Waits for the first page and for the loader to go before anything is typed.
        waitFor("the first page") { list.adapter?.itemCount == 200 && loader.visibility == View.GONE }
        // The field answers 600 ms after the last keystroke; two characters send nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        field.setText("Ли")
        // After the delay, two characters must leave the loader hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, loader.visibility)

        // 240 waters: the rest come when the results are scrolled to their end, still waters only.
        field.setText("вода")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the results") { server.requests().any { it.contains("term=вода&") } && loader.visibility == View.GONE }
        // The next page after the term's first 200 holds 40. Its request keeps term=вода with
        // offset=200, so paging stays inside the search.
        repeat(30) { list.scrollBy(0, 10000); waitFor { true } }
        waitFor("the next page") { list.adapter?.itemCount == 40 }
        assertTrue(server.requests().any { it.contains("term=вода&") && it.contains("offset=200") })
    }

    @Test
    fun anItemMarkedAsFavoriteIsListedInFavoritesUntilUnmarked() {
        val main = startMain()
        showFavorites(main)
        assertTrue("В избранном пока ничего нет" in texts(main))

        // Browsing starts from a fresh main screen. followStarted without a label returns whatever
        // screen the last tap started.
        tap(startMain(), "Пицца")
        tap(followStarted(), "Классические")
        val items = followStarted()
        waitFor("the items") { "Маргарита" in texts(items) }
        tap(items, "Маргарита")
        val item = followStarted("the item") as ItemActivity
        item.findViewById<View>(R.id.favoriteImage)!!.performClick()

        // Another main screen is started so that the favorites list is built after the mark was
        // set.
        val again = startMain()
        showFavorites(again)
        waitFor("the favorite") { "Маргарита" in texts(again) }
        tap(again, "Маргарита")
        val favorite = followStarted("the favorite item") as ItemActivity
        favorite.findViewById<View>(R.id.favoriteImage)!!.performClick()
        // Unmarking the item and returning the item screen's result to the favorites screen must
        // empty its list.
        returnResult(favorite, again)
        assertEquals(0, again.findViewById<RecyclerView>(R.id.catalogRecyclerView)!!.adapter!!.itemCount)
    }
}
