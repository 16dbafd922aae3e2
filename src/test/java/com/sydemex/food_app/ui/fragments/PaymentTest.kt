/*
 * Checks how a filled checkout hands off to the online payment providers and to the bonus payment
 * screen. onlineCheckout builds the one-line cart of three at 400, fills the form and switches the
 * payment to the card option; the shared CatalogItemsObject.payment value then picks which
 * provider runs. Orders are read back from the server's history to see whether sending created
 * one. The payment page's address is read from the intent the checkout starts for a result.
 * PaymentWidget.answerPaid decides whether the card widget reports success and is reset after
 * every test.
 */
package com.sydemex.food_app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.cloudpayments.ui.PaymentWidget
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import com.sydemex.food_app.ui.activity.PayBalssActivity
import com.sydemex.food_app.ui.activity.PayKeeperActivity
import com.sydemex.food_app.ui.activity.PayKeeperActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

class PaymentTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun unpaidAgain() {
        // answerPaid is static, so leaving it true would make a later test's card payment succeed.
        PaymentWidget.answerPaid = false
    }

    /** A filled checkout for 3 × 400 with the online card payment chosen. */
    private fun onlineCheckout(): CheckoutFragment {
        Preferences.clearCart(app)
        // Clearing first leaves exactly one line: 3 x 400 = 1200 before delivery.
        Preferences.setCartItem(app, Gson().fromJson("""{"id": 101, "price": 400, "quantity": 3}""", Item::class.java))
        val f = start(CheckoutActivity_::class.java).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
        // Only required fields still empty are filled.
        f.fields.filter { it.orderTemplateItem.required == true && it.textView.text.isEmpty() }.forEach { it.textView.text = "Тест" }
        f.view!!.findViewById<CheckBox>(R.id.userDataCheckBox).isChecked = true
        val payment = ArrayList<View>().also { f.view!!.findViewsWithText(it, "Наличными курьеру", View.FIND_VIEWS_WITH_TEXT) }.single()
        payment.performClick()
        // The payment picker's second entry is the online card option, which the row's text then
        // confirms.
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        assertEquals("Картой онлайн", (payment as TextView).text.toString())
        return f
    }

    private fun send(f: CheckoutFragment) = f.view!!.findViewById<Button>(R.id.checkoutButton).performClick()

    private fun orders() = RestService().getHistory(Stamp.getStamp(app)!!, Preferences.getSid(app)!!).toBlocking().first().orders

    @Test
    fun unpaidCardPaymentCreatesNoOrderAndPaidOneDoes() {
        startMain()
        // The cloud payment type sends the card payment to PaymentWidget.
        CatalogItemsObject.payment = CheckoutFragment.PAYMENT_TYPE_CLOUD_PAYMENTS
        val unpaid = onlineCheckout()
        send(unpaid)
        assertTrue(followStarted("the payment widget") is PaymentWidget)
        // The condition holds at once; the wait only lets pending work run before the server is
        // asked.
        waitFor { true }
        // An unpaid widget must leave the server with no order and the form still open.
        assertTrue(orders().isEmpty())
        assertFalse(unpaid.activity!!.isFinishing)
        // The order may be sent again.
        assertTrue(unpaid.view!!.findViewById<Button>(R.id.checkoutButton).isClickable)
        PaymentWidget.answerPaid = true
        val paid = onlineCheckout()
        send(paid)
        followStarted("the payment widget")
        // With answerPaid set, the form finishes with RESULT_OK and exactly one order exists.
        waitFor("the paid order") { paid.activity!!.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(paid.activity!!).resultCode)
        assertEquals(1, orders().size)
    }

    @Test
    fun paymentPagesOfPayKeeperAndSberbank() {
        startMain()
        // PayKeeper: the order is created, then its page opens; leaving it unpaid shows the payment error.
        val f = onlineCheckout()
        send(f)
        waitFor { shadowOf(f.activity!!).peekNextStartedActivityForResult() != null }
        val page = shadowOf(f.activity!!).nextStartedActivityForResult
        // Unlike the card widget, this path creates the order before the payment page opens, so
        // the history already holds exactly one.
        val order = orders().single()
        assertEquals(PayKeeperActivity_::class.java.name, page.intent.component!!.className)
        // The page address carries the order's sysOrderId and the amount 1350, which is 1200 for
        // the goods plus 150 for the default courier delivery.
        assertTrue(page.intent.getStringExtra(PayKeeperActivity.URL_EXTRA)!!.matches(
            Regex("${Regex.escape(server.url("pay"))}select_card\\?stamp=.+&order_id=${order.sysOrderId}&amount=1350")))
        val payKeeper = start(PayKeeperActivity_::class.java, page.intent)
        // Backing out of the page without paying sets the result code that the checkout receives
        // next.
        payKeeper.onBackPressed()
        // The page's result is handed to the checkout directly, and the checkout must answer with
        // the payment error dialog.
        shadowOf(f.activity!!).receiveResult(page.intent, shadowOf(payKeeper).resultCode, Intent())
        waitFor("the payment error") { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("Ошибка оплаты", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Sberbank: the form's address comes from the shop first.
        CatalogItemsObject.payment = CheckoutFragment.PAYMENT_TYPE_SBERBANK
        val sber = onlineCheckout()
        send(sber)
        waitFor("the Sberbank form") { shadowOf(sber.activity!!).peekNextStartedActivityForResult() != null }
        // The Sberbank address holds the id of the order just created, taken as the first in the
        // history, and the same 1350.
        assertTrue(shadowOf(sber.activity!!).nextStartedActivityForResult.intent.getStringExtra(PayKeeperActivity.URL_EXTRA)!!
            .startsWith("${server.url("pay")}sberbank?order_id=${orders().first().sysOrderId}&amount=1350"))
    }

    @Test
    fun thePaymentPageChargesTheChosenAreaOrNoDeliveryForPickup() {
        startMain()
        fun amount(f: CheckoutFragment): String {
            send(f)
            waitFor { shadowOf(f.activity!!).peekNextStartedActivityForResult() != null }
            // Takes the rest of the page address after &amount=.
            return shadowOf(f.activity!!).nextStartedActivityForResult.intent.getStringExtra(PayKeeperActivity.URL_EXTRA)!!.substringAfter("&amount=")
        }
        val express = onlineCheckout()
        ArrayList<View>().also { express.view!!.findViewsWithText(it, "Курьером", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        // Index 1 picks express: 1200 + 300 = 1500.
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        assertEquals("1500", amount(express))
        val pickup = onlineCheckout()
        tap(pickup.view!!, "Самовывоз")
        // Pickup charges no delivery, so only the 1200 for the goods.
        assertEquals("1200", amount(pickup))
    }

    @Test
    fun bonusesPayForAGiftWithAQrCode() {
        startMain()
        // Asks for an SMS code for the phone, then exchanges the code the test server recorded for
        // a user token.
        RestService().sendSms(CatalogItemsObject.bToken, "9001112233").toBlocking().first()
        CatalogItemsObject.uToken = RestService().getSettings(CatalogItemsObject.bToken, "9001112233",
            StandInServer.lastSmsCode("9001112233")!!).toBlocking().first().data!!.uToken!!
        CatalogItemsObject.bonuses = 500.0
        // Emptied so that the wait below sees a code the screen has just received.
        CatalogItemsObject.qrCode = ""
        val gift = Gson().fromJson("""{"name": "Любая сумма", "description": "Оплата баллами", "price": 0}""", Gift::class.java)
        val pay = start(PayBalssActivity::class.java, Intent(app, PayBalssActivity::class.java).putExtra("GIFT", gift))
        assertTrue(texts(pay).containsAll(listOf("Любая сумма", "500 баллов")))
        pay.findViewById<View>(R.id.checkoutButton)!!.performClick()
        // The keypad gives 1, 12, 125, then the delete leaves 12 and the 0 makes 120.
        listOf(R.id.key1, R.id.key2, R.id.key5, R.id.keyDel, R.id.key0).forEach { pay.findViewById<View>(it)!!.performClick() }
        assertEquals("120", pay.findViewById<TextView>(R.id.textViewMonitor)!!.text.toString())
        pay.findViewById<View>(R.id.buttonGetQr)!!.performClick()
        waitFor("the QR code") { pay.findViewById<View>(R.id.qrView)!!.visibility == View.VISIBLE && CatalogItemsObject.qrCode.isNotEmpty() }
        assertEquals(CatalogItemsObject.qrCode, pay.findViewById<TextView>(R.id.someNumbers)!!.text.toString())
        // Paying 120 of the 500 bonuses leaves 380.
        assertEquals(380.0, CatalogItemsObject.bonuses, 0.0)
    }
}
