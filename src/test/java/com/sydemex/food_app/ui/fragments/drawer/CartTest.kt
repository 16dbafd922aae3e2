/*
 * Tests the cart: changing quantities and removing items in the cart list, and the drawer counter
 * and toolbar price that follow Preferences. It also covers the work-hours check that decides
 * whether the checkout button opens CheckoutActivity_, and the clearing of the cart after a long
 * stay in the background. Cart contents are put in directly through Preferences.setCartItem, using
 * items built by Gson, and read back with Preferences.getCart. The work-hours test moves the local
 * clock by replacing the default time zone. The zone in use when the test began is therefore put
 * back after every test.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.DialogInterface
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.worktime.WorkTime
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import com.sydemex.food_app.utils.TimeMeneger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

class CartTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is made, before any clockAt call, so restoreZone can undo
     * the change.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Gson fills the fields from JSON, so no constructor is needed. The name becomes "Товар <id>",
     * the text the tests look for on screen.
     */
    private fun item(id: Long, price: Int, quantity: Int) = Gson().fromJson(
        """{"id": $id, "name": "Товар $id", "price": $price, "quantity": $quantity}""", Item::class.java)

    /** Moves the local clock to [hour]:[minute] through the default time zone (TimeMeneger reads the local time). */
    private fun clockAt(hour: Int, minute: Int) {
        // The zone offset is the wanted local minute of day minus the current UTC minute of day,
        // in milliseconds. Wanting 23:30 at 10:15 UTC gives (1410 − 615) × 60000 = 47 700 000 ms,
        // a +13:15 zone. Wanting 2:00 at that moment gives −495 minutes. Seconds and the date are
        // not adjusted.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        TimeZone.setDefault(SimpleTimeZone((hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) * 60000, "test"))
    }

    @Test
    fun cartChangesQuantitiesRemovesItemsAndOpensTheCheckout() {
        val main = startMain()
        Preferences.setCartItem(app, item(101, 400, 1))
        Preferences.setCartItem(app, item(201, 150, 2))
        val menu = main.findViewById<NavigationView>(R.id.navigationView)!!.menu
        val cartEntry = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Корзина" }
        val counter = cartEntry.actionView!!.findViewById<TextView>(R.id.counter)!!
        // The counter sums quantities: 1 + 2 = 3.
        assertEquals("3", counter.text)
        menu.performIdentifierAction(cartEntry.itemId, 0)
        waitFor("the cart") { texts(main).contains("Товар 201") }
        val list = main.findViewById<RecyclerView>(R.id.cartRecyclerView)!!
        // Rows follow the order of adding, so row 0 is item 101 and row 1 is item 201. Item 101
        // goes to 2 × 400 = 800 and item 201 to 1 × 150, giving 3 goods and 950 in all.
        list.getChildAt(0).findViewById<View>(R.id.plusImage)!!.performClick()
        list.getChildAt(1).findViewById<View>(R.id.minusImage)!!.performClick()
        waitFor("the new totals") { texts(main).containsAll(listOf("800 ₽", "Товаров", "3", "Итого", "950 ₽")) }
        // Item 201, now at quantity 1, loses its last unit and leaves the cart. Only 101 × 2
        // remains, and the counter drops to 2.
        list.getChildAt(1).findViewById<View>(R.id.minusImage)!!.performClick()
        waitFor("the removal") { !texts(main).contains("Товар 201") && texts(main).contains("800 ₽") }
        assertEquals(listOf(101L to 2), Preferences.getCart(app).map { it.id to it.quantity })
        assertEquals("2", counter.text)
        main.findViewById<View>(R.id.checkoutButton)!!.performClick()
        assertEquals(CheckoutActivity_::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The last item removed leaves the placeholder.
        list.getChildAt(0).findViewById<View>(R.id.minusImage)!!.performClick()
        // Two taps take item 101 from 2 to 0, after which both the checkout button and the counter
        // are hidden.
        list.getChildAt(0).findViewById<View>(R.id.minusImage)!!.performClick()
        waitFor("the placeholder") { texts(main).contains("Корзина пуста") }
        assertEquals(View.GONE, main.findViewById<View>(R.id.checkoutButton)!!.visibility)
        assertEquals(View.GONE, counter.visibility)
    }

    @Test
    fun theToolbarPriceOfAShownScreenFollowsTheCart() {
        val main = startMain()
        main.openDrawerItem("История заказов")
        waitFor("the history") { main.shown() is HistoryFragment }
        val label = main.shown()!!.view!!.findViewById<TextSwitcher>(R.id.cartLabel)!!
        Preferences.setCartItem(app, item(101, 400, 1))
        // The label sits on the shown history screen, not the cart, yet it changes to 400 when an
        // item is added.
        waitFor("the new price") { label.visibility == View.VISIBLE && (label.currentView as TextView).text == "400" }
    }

    @Test
    fun workHoursDecideWhetherTheCheckoutOpens() {
        // A shop open across midnight: 18:00-23:59 and 0:00-2:00 every day.
        CatalogItemsObject.workTimes = Gson().fromJson("""[
            {"start": {"dof_start": 1, "hour_start": 18, "min_start": "00"}, "end": {"dof_end": 7, "hour_end": 23, "min_end": "59"}},
            {"start": {"dof_start": 1, "hour_start": 0, "min_start": "00"}, "end": {"dof_end": 7, "hour_end": 2, "min_end": "00"}}]""",
            Array<WorkTime>::class.java).toList()
        // Each check sets the clock and builds a new TimeMeneger. Both bounds count as open: 18:00
        // and 2:00 pass, while 17:59 and 2:30 fail.
        fun openAt(hour: Int, minute: Int): Boolean { clockAt(hour, minute); return TimeMeneger(app).checkWorkTime() }
        assertTrue(listOf(23 to 30, 1 to 30, 18 to 0, 2 to 0).all { (h, m) -> openAt(h, m) })
        assertTrue(listOf(2 to 30, 12 to 0, 17 to 59).none { (h, m) -> openAt(h, m) })

        Preferences.setCartItem(app, item(101, 400, 1))
        val cart = start(CartActivity_::class.java)
        // nextStartedActivity hands out each started intent only once, so null means nothing has
        // started since the last call.
        fun started(): String? { waitFor { true }; return shadowOf(app).nextStartedActivity?.component?.className }
        // Returns the latest dialog after the tap, or null if none has been shown since the last
        // reset.
        fun checkout(): AlertDialog? {
            cart.findViewById<View>(R.id.checkoutButton)!!.performClick()
            waitFor { true }
            return ShadowDialog.getLatestDialog() as AlertDialog?
        }
        // Outside the hours, a shop that takes no orders then only says so.
        clockAt(12, 0)
        CatalogItemsObject.workTimesOrder = 1
        var dialog = checkout()!!
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Заказы принимаются в рабочее время"))
        // For a shop that only takes orders in its hours, closing the dialog starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertNull(started())
        // A shop that takes orders at any time shows its hours, and OK goes on to the checkout.
        CatalogItemsObject.workTimesOrder = 0
        dialog = checkout()!!
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Время работы"))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(CheckoutActivity_::class.java.name, started())
        // Within the hours the checkout opens at once.
        clockAt(23, 30)
        CatalogItemsObject.workTimesOrder = 1
        // Without the reset, the dialog from the step above would still be returned and the null
        // check could not pass.
        ShadowDialog.reset()
        assertNull(checkout())
        assertEquals(CheckoutActivity_::class.java.name, started())
    }

    @Test
    fun cartIsClearedAfterMoreThanAnHourInTheBackground() {
        Preferences.setCartItem(app, item(101, 400, 1))
        val cart = Robolectric.buildActivity(CartActivity_::class.java).setup()
        // Backdates the saved time by the given minutes between stop and restart, as if the screen
        // had been away that long.
        fun away(minutes: Int) {
            cart.pause().stop()
            Preferences.saveCurrentTime(app, System.currentTimeMillis() - minutes * 60000L)
            cart.restart().resume()
            waitFor { true }
        }
        // 50 minutes keeps the item. 61 minutes, past the hour, empties both the stored cart and
        // the screen.
        away(50)
        assertTrue(texts(cart.get()).contains("Товар 101"))
        away(61)
        assertTrue(Preferences.getCart(app).isEmpty())
        assertTrue(texts(cart.get()).contains("Корзина пуста"))
    }
}
