/*
 * Drives the loyalty screens reached from the main activity's loyalty strip and drawer through
 * Robolectric, against the StandInServer that AppTestBase provides. signedInMain makes a returning
 * user: it asks the server for an SMS code and stores phone and code where MainActivity reads them
 * at start, so every test begins signed in. openDrawerItem and shown are how tests move between
 * screens and see which fragment is in the container. crashesIn wraps steps that leave screens
 * while replies are pending, and collects whatever reaches the main thread's uncaught-exception
 * handler.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/**
 * The main screen of a returning user: the phone and SMS code kept by an earlier sign-up, so
 * MainActivity signs in through CardPresenter and shows the loyalty strip.
 */
internal fun AppTestBase.signedInMain(phone: String): MainActivity_ {
    // Resets the shared sign-in state first; clearing uToken lets the wait below see when this
    // sign-in sets a new token, not one left by an earlier test.
    CatalogItemsObject.refreshAcutorization()
    CatalogItemsObject.uToken = ""
    // Blocks until the server has issued a code for this phone, so the code exists when
    // lastSmsCode is read next.
    RestService().sendSms("STANDIN_BTOKEN", phone).toBlocking().first()
    // commit writes synchronously, so the phone and PIN are stored before startMain creates the
    // activity that signs in with them.
    RuntimeEnvironment.getApplication().getSharedPreferences("Authorize", Context.MODE_PRIVATE).edit()
            .putString("PHONE", phone).putString("PIN", StandInServer.lastSmsCode(phone)).commit()
    val main = startMain()
    // Waits for both the token and the attached loyalty strip, because callers tap the strip as
    // soon as this returns.
    waitFor("the loyalty strip") { CatalogItemsObject.uToken != "" && main.loyaltyView?.parent != null }
    return main
}

/** Taps the drawer entry with this title, as the user does. */
internal fun MainActivity_.openDrawerItem(title: String) {
    val menu = findViewById<NavigationView>(R.id.navigationView)!!.menu
    // Lists the menu's items by index and takes the first whose title matches; first throws when
    // no item has that title, which fails the test at once.
    menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
}

/**
 * The fragment now in the main container, or null when there is none; tests check its type to know
 * which drawer screen is open.
 */
internal fun MainActivity_.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

/** The exceptions that [block] leaves uncaught on the main thread, each of which would end the app on a device. */
internal fun crashesIn(block: () -> Unit): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    val thread = Thread.currentThread()
    val handler = thread.uncaughtExceptionHandler
    // Replaces the thread's handler while block runs; only exceptions routed to that handler are
    // collected, and one thrown straight out of block still propagates.
    thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
    try {
        block()
    } finally {
        // Restored in finally, so later code gets the previous handler back even when block
        // throws.
        thread.uncaughtExceptionHandler = handler
    }
    return crashes
}

class LoyaltyScreensTest : AppTestBase() {

    @Test
    fun myCardShowsTheCardImageNumberBonusesAndBarcode() {
        val main = signedInMain("9001112233")
        tap(main.loyaltyView!!, "Моя карта")
        waitFor("my card") { main.shown() is MyCardFragment }
        val card = main.shown()!!.view!!
        assertEquals("100200300", card.findViewById<TextView>(R.id.cardNumTextView).text.toString())
        assertEquals("500", card.findViewById<TextView>(R.id.text_view_bonuses_my_card).text.toString())
        assertEquals("баллов", card.findViewById<TextView>(R.id.text_view_bonuses_text_my_card).text.toString())
        // The images arrive after the texts, so they are waited for rather than asserted at once.
        waitFor("the card and barcode images") {
            card.findViewById<ImageView>(R.id.cardImg).drawable != null && card.findViewById<ImageView>(R.id.barcodeImg).drawable != null
        }
    }

    /**
     * Types a code into the promo field of the fragment now shown and presses send;
     * PromoCodesFragment must already be open.
     */
    private fun sendPromo(main: MainActivity_, code: String) {
        val view = main.shown()!!.view!!
        view.findViewById<EditText>(R.id.promoCodeMascedEditText).setText(code)
        view.findViewById<Button>(R.id.btnSendPromo).performClick()
    }

    @Test
    fun aPromoCodeAddsItsBonuses() {
        // A phone of its own keeps this account's balance and used codes apart from the other
        // tests.
        val main = signedInMain("9004440001")
        main.openDrawerItem("Промокоды")
        waitFor("the promo codes") { main.shown() is PromoCodesFragment }
        sendPromo(main, "WELCOME")
        waitFor("the result") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Промокод активирован: +100 баллов", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        waitFor("the new balance") { CatalogItemsObject.bonuses == 100.0 }
        // Closing the result dialog with its negative button also leaves the promo screen: the
        // container is hidden and the main screen shows again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("the main screen") { main.findViewById<View>(R.id.fragmentContainer)!!.visibility == View.GONE }
    }

    @Test
    fun anUnknownOrUsedPromoCodeShowsTheErrorText() {
        val main = signedInMain("9004440002")
        main.openDrawerItem("Промокоды")
        waitFor("the promo codes") { main.shown() is PromoCodesFragment }
        // Looked up once and kept, since the same fragment stays shown through all three sends.
        val error = main.shown()!!.view!!.findViewById<View>(R.id.textErorPromo)
        sendPromo(main, "NOPE")
        waitFor("the error") { error.visibility == View.VISIBLE && ShadowToast.getTextOfLatestToast() == "Промокод не найден" }
        // A valid code hides the error again; sending the same code a second time is refused as
        // already activated.
        sendPromo(main, "PIZZA2024")
        waitFor("the result") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(View.GONE, error.visibility)
        sendPromo(main, "PIZZA2024")
        waitFor("the error") { error.visibility == View.VISIBLE && ShadowToast.getTextOfLatestToast() == "Промокод уже активирован" }
    }

    @Test
    fun giftsListTheActiveGiftsAndCouponsTheirStatusNewestFirst() {
        val main = signedInMain("9001112233")
        main.openDrawerItem("Подарки")
        // Waits for the fragment and its content together, because the fragment appears before the
        // server's reply fills it.
        waitFor("the gifts") { main.shown() is GiftsFragment && texts(main).contains("Чизкейк в подарок") }
        assertTrue(texts(main).containsAll(listOf("Лимонад в подарок", "Чизкейк в подарок")))
        assertFalse(texts(main).contains("Пицца в подарок"))
        main.openDrawerItem("Мои купоны")
        waitFor("the coupons") { main.shown() is MyCouponsFragment && texts(main).contains("Купон на 150 баллов") }
        val list = texts(main)
        // Starts at the first coupon title, so anything listed above it does not matter; each
        // coupon gives title, date and status in that order, newest first.
        assertEquals(listOf("Купон на 100 баллов", "2024-03-01", "Активен", "Купон на 150 баллов", "2024-02-20", "Использован"),
                list.subList(list.indexOf("Купон на 100 баллов"), list.size))
    }

    @Test
    fun leavingTheLoyaltyScreensBeforeTheirRepliesLeavesTheAppRunning() {
        val main = signedInMain("9004440003")
        // Executes the pending transaction at once, so each screen is replaced before its request
        // can be answered.
        fun openAtOnce(title: String) {
            main.openDrawerItem(title)
            main.supportFragmentManager.executePendingTransactions()
        }
        val crashes = crashesIn {
            openAtOnce("Подарки")
            openAtOnce("Мои купоны")
            openAtOnce("Пригласить друга")
            openAtOnce("Промокоды")
            val before = server.requests().size
            sendPromo(main, "WELCOME")
            // The request reaches the server before the screen is left; the main looper stays still, so its reply waits.
            waitFor("the promo request", runLooper = false) { server.requests().drop(before).any { it.contains("promo/activate") } }
            openAtOnce("История заказов")
            // Keeps the looper running for 1.5 seconds so the late replies of every screen left
            // above are delivered; any crash they cause ends up in crashes.
            val end = System.currentTimeMillis() + 1500
            waitFor { System.currentTimeMillis() > end }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue(main.shown() is HistoryFragment)
    }

    @Test
    fun withTheCardServerDownGiftsOfferARetryAndInviteStaysOpen() {
        val main = signedInMain("9001112233")
        // Only the card server's base URL is redirected, so card requests fail while the sign-in
        // made above stays in place.
        CatalogItemsObject.baseUrlKardMobi = "http://127.0.0.1:1/"
        main.openDrawerItem("Подарки")
        waitFor("the no-connection dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Нет соединения", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Dismissed so the dialog check that follows cannot be satisfied by this one; the invite
        // screen must then open, with the card server still unreachable, without any crash.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        val crashes = crashesIn {
            main.openDrawerItem("Пригласить друга")
            val end = System.currentTimeMillis() + 1500
            waitFor { System.currentTimeMillis() > end }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue(main.shown() is InviteFragment)
    }

    @Test
    fun inviteShowsThePromoCodeWithTheInviteTextAndCopiesIt() {
        val main = signedInMain("9001112233")
        tap(main.loyaltyView!!, "Пригласить")
        waitFor("the invite") { main.shown() is InviteFragment && texts(main).contains("INV2233") }
        assertTrue(texts(main).contains("Поделитесь промокодом: друг получит 100 баллов, а вы 200 после его первого заказа"))
        // Copying puts the code in as the first clip item and confirms with a toast.
        tap(main.shown()!!.view!!, "Копировать")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("INV2233", clipboard.primaryClip.getItemAt(0).text.toString())
        assertEquals("Промокод скопирован", ShadowToast.getTextOfLatestToast())
    }
}
