/*
 * Tests the catalog filter: opening it from a category's items, choosing parameter values on a
 * separate alternatives screen, entering a price range, and returning the result to the items
 * screen. openFilter, choose and confirm are the steps in that order. Each test ends by checking
 * what the items screen shows, or the exact request it sends to the server.
 */
package com.sydemex.food_app.ui.fragments.filter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.CatalogItemsActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class FilterTest : AppTestBase() {

    /** Opens the filter of the category shown by [items] and waits for its parameters. */
    private fun openFilter(items: Activity): ActivityController<Activity> {
        items.findViewById<View>(R.id.filterButton)!!.performClick()
        return followController().also { filter -> waitFor("the filters") { "Тесто" in texts(filter.get()) } }
    }

    /** Ticks [values] among the alternatives of parameter [name] and comes back to the filter. */
    private fun choose(filter: ActivityController<Activity>, name: String, vararg values: String) {
        val layout = filter.get().findViewById<LinearLayout>(R.id.filterLayout)!!
        (0 until layout.childCount).map { layout.getChildAt(it) as FilterParamView }.first { it.mItem.name == name }
                .findViewById<View>(R.id.filterVariant).performClick()
        val alternatives = followController()
        values.forEach { tap(alternatives.get(), it) }
        alternatives.get().onBackPressed()
        // The alternatives screen is torn down, and the filter is paused and resumed as when it
        // comes back to the foreground; the chosen values show in the filter afterwards.
        alternatives.pause().stop().destroy()
        filter.pause().resume()
    }

    private fun confirm(filter: Activity, from: String, to: String) {
        val prices = filter.findViewById<LinearLayout>(R.id.priceLayout)!!
        // Only the EditText children count: the first is the lower bound, the second the upper.
        val fields = (0 until prices.childCount).map { prices.getChildAt(it) }.filterIsInstance<EditText>()
        fields[0].setText(from)
        fields[1].setText(to)
        filter.findViewById<View>(R.id.confirmButton)!!.performClick()
    }

    @Test
    fun aCategoryFilteredByAValueAndAPriceRangeShowsOnlyTheMatchingItems() {
        val main = startMain()
        tap(main, "Пицца")
        tap(followStarted(), "Классические")
        val items = followStarted()
        waitFor("the items") { texts(items).containsAll(listOf("Маргарита", "Пепперони")) }
        val filter = openFilter(items)
        // 399 and 520 are the category's lowest and highest prices, shown as the range's bounds.
        assertTrue(texts(filter.get()).containsAll(listOf("Цена", "399", "520", "Размер")))
        choose(filter, "Размер", "40 см")
        assertTrue("40 см" in texts(filter.get()))
        confirm(filter.get(), "400", "600")
        returnResult(filter.get(), items)
        waitFor("the filtered items") { "Пепперони" in texts(items) }
        assertFalse("Маргарита" in texts(items))
        // Prices are sent as doubles, so 400 goes out as 400.0.
        assertTrue(server.requests().any { it.contains("param_filter[1][]=40 см") && it.contains("price_filter[start]=400.0&price_filter[end]=600.0") })
    }

    @Test
    fun filterRequestAndPriceRangeRules() {
        startMain()
        // The items screen is started directly with category id 11, which reappears as parent=11
        // in the request.
        val items = start(CatalogItemsActivity_::class.java,
                Intent(RuntimeEnvironment.getApplication(), CatalogItemsActivity_::class.java).putExtra("id", "11"))
        waitFor("the items") { "Маргарита" in texts(items) }
        val filter = openFilter(items)
        choose(filter, "Размер", "30 см", "40 см")
        choose(filter, "Тесто", "Тонкое")

        // A range whose end is below its start is refused and the filter stays open.
        confirm(filter.get(), "600", "400")
        assertTrue(ShadowToast.showedToast("Неверный диапазон цен") && !filter.get().isFinishing)
        // A range past the category's prices is taken, with a warning for each side.
        confirm(filter.get(), "100", "1000")
        assertTrue(ShadowToast.showedToast("Товары дешевле 399 ₽ не найдено") && ShadowToast.showedToast("Товары дороже 520 ₽ не найдено"))
        assertTrue(filter.get().isFinishing)

        // Several values of one parameter are sent with indexes counting down, a single value with [].
        val before = server.requests().size
        returnResult(filter.get(), items)
        fun sent() = server.requests().drop(before).firstOrNull { it.startsWith("/api/items.json") }
        waitFor("the filtered request") { sent() != null }
        // Values are indexed from the count minus one down: of the two sizes, 30 см was chosen
        // first and is sent as [1], and 40 см as [0].
        assertEquals("/api/items.json?parent=11&limit=200&offset=0&price_filter[start]=100.0&price_filter[end]=1000.0" +
                "&param_filter[1][1]=30 см&param_filter[1][0]=40 см&param_filter[2][]=Тонкое", sent())
    }
}
