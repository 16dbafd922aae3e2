/*
 * Tests the order history reached from the drawer. An order is placed directly on the test server
 * through RestService. It must then appear in the list and open on its own page with its items,
 * totals and form fields. That page must offer online payment and put its items back in the cart.
 * An empty history shows a placeholder instead. The drawer entry is found by its title in the
 * NavigationView menu.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.request.checkout.CheckoutRequest
import com.sydemex.food_app.rest.models.request.checkout.OrderField
import com.sydemex.food_app.rest.models.request.checkout.OrderItem
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.HistoryOrderActivity_
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.PayKeeperActivity
import com.sydemex.food_app.ui.activity.PayKeeperActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HistoryTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openHistory(main: MainActivity_) {
        val menu = main.findViewById<NavigationView>(R.id.navigationView)!!.menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "История заказов" }.itemId, 0)
    }

    @Test
    fun anOrderPlacedOnTheServerShowsInTheHistoryAndGoesBackIntoTheCart() {
        val main = startMain()
        // Blocks on the first answer of the request to get the new order's id. The sid and stamp
        // are read from storage and must already be present.
        val id = RestService().sendOrder(CheckoutRequest(Preferences.getSid(app)!!, listOf(OrderField(1, "Иван"), OrderField(8, "Картой онлайн")),
            Stamp.getStamp(app)!!, listOf(OrderItem(102, emptyList(), 2), OrderItem(201, emptyList(), 1)), false, "", 150))
            .toBlocking().first().orderId!!
        openHistory(main)
        waitFor("the order") { texts(main).contains("Заказ №$id") }
        main.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0).performClick()
        val order = followStarted("the order's page") as HistoryOrderActivity_
        // The total of 1190 is 2 × 520 for item 102 plus 1 × 150 for item 201.
        assertTrue(texts(order).containsAll(listOf("Заказ №$id", "Пепперони", "2 x 520 ₽", "Лимонад", "1 x 150 ₽",
            "Итого", "1190 ₽", "Имя", "Иван", "Способ оплаты", "Картой онлайн", "Тип доставки", "Доставка курьером")))
        // Still unpaid and paid by card online: the pay button opens the shop's payment page.
        order.findViewById<View>(R.id.payOrder)!!.performClick()
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(PayKeeperActivity_::class.java.name, pay.component!!.className)
        // The URL starts with the server's pay address and the stamp. It ends with an order_id of
        // 50000 plus the order's id and the total, 1190.0.
        assertTrue(pay.getStringExtra(PayKeeperActivity.URL_EXTRA)!!.startsWith("${server.url("pay")}select_card?stamp="))
        assertTrue(pay.getStringExtra(PayKeeperActivity.URL_EXTRA)!!.endsWith("&order_id=${50000 + id}&amount=1190.0"))
        // The order's items go back into the cart with their quantities, and the cart screen is
        // started.
        order.findViewById<View>(R.id.cartLayout)!!.performClick()
        assertEquals(listOf(102L to 2, 201L to 1), Preferences.getCart(app).map { it.id to it.quantity })
        assertEquals(CartActivity_::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEmptyHistoryShowsItsText() {
        // With no order placed on a fresh start, the history shows only its placeholder.
        val main = startMain()
        openHistory(main)
        waitFor("the placeholder") { texts(main).contains("У вас пока нет заказов") }
    }
}
