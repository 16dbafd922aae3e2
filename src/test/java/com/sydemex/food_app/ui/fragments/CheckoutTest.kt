/*
 * Exercises the checkout form against the test server. A cart is written into Preferences, the
 * checkout activity is started, and its CheckoutFragment is taken from the fragment container.
 * Helpers find form fields by their template title, fill the required ones and read the send
 * button's state; orders the server accepted are read back through the history call. Several tests
 * change shared values on CatalogItemsObject and put them back at the end. Most start the main
 * screen first, so the shop's catalogue is loaded before the form opens.
 */
package com.sydemex.food_app.ui.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import com.sydemex.food_app.ui.activity.HistoryOrderActivity_
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.YandexMapActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

class CheckoutTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a cart line from JSON the way the app parses it; only id, name, price and quantity
     * are set.
     */
    private fun item(id: Long, price: Int, quantity: Int) = Gson().fromJson(
        """{"id": $id, "name": "Товар $id", "price": $price, "quantity": $quantity}""", Item::class.java)

    /** The checkout for a cart of [quantity] items at [price]. */
    private fun checkout(price: Int, quantity: Int): CheckoutFragment {
        // Clearing first makes the cart hold exactly this one line, so totals can be worked out: 3
        // at 400 is 1200.
        Preferences.clearCart(app)
        Preferences.setCartItem(app, item(101, price, quantity))
        return start(CheckoutActivity_::class.java).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
    }

    private fun shows(f: CheckoutFragment, vararg expected: String) = texts(f.activity!!).let { shown ->
        assertTrue("$shown", shown.containsAll(expected.toList()))
    }

    /** The form's field under the template title [title]. */
    private fun field(f: CheckoutFragment, title: String): EditText {
        // Depth-first search of the view tree for the TextInputLayout whose hint equals the title;
        // the first match in child order wins.
        fun find(v: View): EditText? = if (v is TextInputLayout && v.hint?.toString() == title) v.editText
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // Throws if no field has that title, so a wrong title fails the test at the lookup rather
        // than later.
        return find(f.view!!)!!
    }

    private fun sendButton(f: CheckoutFragment) = f.view!!.findViewById<Button>(R.id.checkoutButton)

    /** Fills the required fields still empty and ticks the consent; true when the order may be sent. */
    private fun fill(f: CheckoutFragment): Boolean {
        // Only required fields left empty get the filler text, so values a test typed earlier are
        // kept.
        f.fields.filter { it.orderTemplateItem.required == true && it.textView.text.isEmpty() }.forEach { it.textView.text = "Тест" }
        f.view!!.findViewById<CheckBox>(R.id.userDataCheckBox).isChecked = true
        return sendButton(f).isEnabled
    }

    /**
     * Blocks on the first emission of the history call, using the stamp and session id the app
     * saved, so sent orders are checked as the server stored them.
     */
    private fun history() = RestService().getHistory(Stamp.getStamp(app)!!, Preferences.getSid(app)!!).toBlocking().first().orders

    @Test
    fun anOrderSentFromTheCartShowsInTheHistory() {
        // setup() takes the main screen through create, start and resume. The wait on its sections
        // makes sure the catalogue is loaded before the cart is used.
        val main = Robolectric.buildActivity(MainActivity_::class.java).setup()
        waitFor("the home blocks") { main.get().findViewById<ViewGroup>(R.id.sectionsLayout)!!.childCount > 0 }
        Preferences.setCartItem(app, item(101, 450, 2))
        val cart = start(CartActivity_::class.java)
        cart.findViewById<View>(R.id.checkoutButton)!!.performClick()
        val form = followStarted("the checkout") as CheckoutActivity_
        // The cart starts the checkout for a result. The request is kept so that result can be
        // handed back to the cart below.
        val request = shadowOf(cart).nextStartedActivityForResult
        val f = form.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
        // The required fields are still empty, so the button starts disabled.
        assertFalse(sendButton(f).isEnabled)
        field(f, "Имя").setText("Иван")
        field(f, "Телефон").setText("9001112233")
        field(f, "Улица").setText("Тверская")
        field(f, "Дом, квартира").setText("1, кв. 5")
        f.view!!.findViewById<CheckBox>(R.id.userDataCheckBox).isChecked = true
        // The phone field applies the +7 mask to the ten digits as they are typed.
        assertEquals("+7 (900) 111-22-33", field(f, "Телефон").text.toString())
        sendButton(f).performClick()
        // The form finishes only after the server has created the order, and its result intent
        // carries the new order's id.
        waitFor("the created order") { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val id = shadowOf(form).resultIntent.getStringExtra("order_id")
        // The cart is emptied and the main screen opens that order in the history.
        shadowOf(cart).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertTrue(Preferences.getCart(app).isEmpty())
        // The cart's result makes the app start the main screen again; delivering that intent to
        // the running main screen is what opens the order's page.
        main.newIntent(shadowOf(app).nextStartedActivity)
        val order = followStarted("the order's page") as HistoryOrderActivity_
        // The page must show the number from the result, the line as quantity x price, the contact
        // and address fields, the default cash payment, today's date and the courier delivery.
        assertTrue(texts(order).containsAll(listOf("Заказ №$id", "Маргарита", "2 x 450 ₽", "Иван", "+7 (900) 111-22-33",
            "Тверская", "1, кв. 5", "Наличными курьеру", SimpleDateFormat("yyyy-MM-dd").format(Date()), "Доставка курьером")))
    }

    @Test
    fun anOrderTheServerRefusesShowsItsReplyAndKeepsTheCart() {
        startMain()
        Preferences.clearCart(app)
        Preferences.setCartItem(app, item(999, 400, 3))  // no longer in the shop's catalogue
        val f = start(CheckoutActivity_::class.java).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
        assertTrue(fill(f))
        sendButton(f).performClick()
        // The refusal comes back as a dialog holding the server's message text.
        waitFor("the reply") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Ошибка. Товар не найден", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Without an OK result, the cart gets no signal to clear, unlike after the sent order in
        // the first test.
        assertFalse(shadowOf(f.activity!!).resultCode == Activity.RESULT_OK)
    }

    @Test
    fun formRules() {
        startMain()
        Preferences.setCartItem(app, item(101, 400, 3))
        // Built with Robolectric directly rather than through start(), so the controller stays at
        // hand for pausing the form at the end.
        val form = Robolectric.buildActivity(CheckoutActivity_::class.java).setup()
        val f = form.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
        // Street suggestions come from the street search in the shop's city; they show on the next letter typed.
        val street = field(f, "Улица") as AutoCompleteTextView
        street.setText("Лен")
        waitFor("the streets") { street.adapter != null }
        // The adapter is kept because the suggestions are checked on this same object after the
        // next letter.
        val streets = street.adapter
        street.setText("Лени")
        waitFor("the suggestions") { streets.count > 0 }
        assertEquals(listOf("Ленинский"), (0 until streets.count).map { streets.getItem(it) })
        // Each required field and the consent keep the button off.
        assertTrue(fill(f))
        // Emptying one required field turns the button off and refilling it turns it back on;
        // unticking the consent alone turns it off too.
        field(f, "Имя").setText("")
        assertFalse(sendButton(f).isEnabled)
        field(f, "Имя").setText("Иван")
        assertTrue(sendButton(f).isEnabled)
        f.view!!.findViewById<CheckBox>(R.id.userDataCheckBox).isChecked = false
        assertFalse(sendButton(f).isEnabled)
        // The picked date and time go to the server as yyyy-MM-dd and H:m:00.
        field(f, "Дата доставки").performClick()
        // DatePickerDialog months count from zero, so month 2 is the third month, and the field
        // shows the date unpadded as day.month.year.
        waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2031, 2, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The time picker is opened by the view next to the time field's TextInputLayout, found as
        // the second child of that layout's parent.
        val timeLayout = generateSequence(field(f, "Время доставки").parent) { it.parent }.first { it is TextInputLayout } as View
        (timeLayout.parent as ViewGroup).getChildAt(1).performClick()
        waitFor { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Hour and minute are shown without padding, so nine hours five minutes reads 9:5.
        waitFor { field(f, "Время доставки").text.toString() == "9:5" }
        assertEquals("5.3.2031", field(f, "Дата доставки").text.toString())
        // The consent was unticked above, so the form is filled again before sending.
        assertTrue(fill(f))
        sendButton(f).performClick()
        waitFor("the order") { f.activity!!.isFinishing }
        // The first order in the history is the one just sent; its fields are mapped from title to
        // the value the server stored.
        val sent = history().first().fields.associate { it.title to it.description }
        // The server gets the date zero-padded as year-month-day and the time with seconds added,
        // unlike what the form shows.
        assertEquals("2031-03-05", sent["Дата доставки"])
        assertEquals("9:5:00", sent["Время доставки"])
        // The name is remembered for the next order.
        form.pause()
        assertEquals("Иван", field(checkout(400, 3), "Имя").text.toString())
    }

    @Test
    fun deliveryCostMinimalOrderAndArea() {
        startMain()
        val f = checkout(400, 3)
        // The courier's time sets the delivery time: an hour from now.
        val inAnHour = System.currentTimeMillis() + 3600000
        assertTrue(field(f, "Время доставки").text.toString() in listOf(inAnHour - 60000, inAnHour).map { SimpleDateFormat("HH:mm").format(it) })
        // The delivery row is found by its visible text, and single() fails if more than one view
        // shows it.
        val choice = ArrayList<View>().also { f.view!!.findViewsWithText(it, "Курьером", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        choice.performClick()
        // The picker lists deliveries cheapest first, so index 1 is the dearer express option.
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        // Worked total: 3 x 400 = 1200, plus 300 for express delivery, gives 1500, against an
        // express minimal order of 1000.
        shows(f, "Экспресс", "Доставка", "300 ₽", "Минимальный заказ", "1000 ₽", "Итого", "1500 ₽")
        assertTrue(fill(f))
        // The delivery row's tip opens the delivery area.
        (choice.parent as ViewGroup).getChildAt(1).performClick()
        // The tip is the second child of the row that holds the delivery choice.
        val area = followStarted("the delivery area") as YandexMapActivity_
        assertTrue(texts(area).contains("Доставляем в пределах МКАД"))
    }

    @Test
    fun theAreaPickedFromTheCostSortedListIsTheOneApplied() {
        startMain()
        // The shop lists its deliveries dearest first; the picker lists them cheapest first.
        val deliveries = CatalogItemsObject.deliveries
        // Reversing the shared list makes the form open on the express delivery, as the next check
        // shows, while the picker still sorts by cost.
        CatalogItemsObject.deliveries = deliveries!!.reversed()
        val f = checkout(400, 3)
        val choice = ArrayList<View>().also { f.view!!.findViewsWithText(it, "Экспресс", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        shows(f, "300 ₽", "1000 ₽")
        choice.performClick()
        // Index 0 of the cost-sorted picker is the cheapest courier delivery. The totals must
        // follow it, not the reversed list's first entry: 1200 plus 150 is 1350, with a minimal
        // order of 500.
        shadowOf(app).latestListPopupWindow.performItemClick(0)
        shows(f, "Курьером", "Доставка", "150 ₽", "Минимальный заказ", "500 ₽", "Итого", "1350 ₽")
        // The shared list is put back so later tests see the shop's own order.
        CatalogItemsObject.deliveries = deliveries
    }

    @Test
    fun pickupWithoutAPickupDiscountAndBackToTheCourier() {
        startMain()
        val discount = CatalogItemsObject.cartPickupDiscount
        // With no pickup discount set, the pickup totals must leave out the discount row.
        CatalogItemsObject.cartPickupDiscount = null
        val f = checkout(400, 3)
        tap(f.view!!, "Самовывоз")
        waitFor("the pickup's totals") { f.pickUpView?.visibility == View.VISIBLE }
        assertFalse(texts(f.activity!!).contains("Скидка за самовывоз"))
        // Pickup has no minimal order, so that row stays hidden.
        assertEquals(View.GONE, f.minimalOrderView!!.visibility)
        // The courier again shows the delivery's totals and minimal order, not the pickup's.
        tap(f.view!!, "Курьер")
        waitFor("the courier's totals") { f.minimalOrderView!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, f.pickUpView!!.visibility)
        shows(f, "Доставка", "150 ₽", "Минимальный заказ", "500 ₽")
        // Restores the shared discount for later tests.
        CatalogItemsObject.cartPickupDiscount = discount
    }
}
