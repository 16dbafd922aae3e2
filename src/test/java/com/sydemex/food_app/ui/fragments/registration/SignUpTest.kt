/*
 * Walks the registration activity from a signed-out main screen: phone entry, then the SMS code,
 * then either the card on the main screen or, for a phone with no card, the choice between a new
 * card and linking an existing one. enterPhone clears the stored sign-in, reaches
 * RegistrationActivity from the log-in view or a drawer entry, and stops at the code step.
 * enterCode types and sends a code, and cardOnMain follows back to MainActivity and waits for the
 * loyalty strip. The right code is read from StandInServer after it was sent, never hard-coded.
 */
package com.sydemex.food_app.ui.fragments.registration

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.RegistrationActivity_
import com.sydemex.food_app.ui.fragments.drawer.openDrawerItem
import com.vicmikhailau.maskededittext.MaskedEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

class SignUpTest : AppTestBase() {

    /**
     * The fragment in the registration container, which tells the current step.
     */
    private val RegistrationActivity_.step get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Signed out, from the main screen's log-in view (or the drawer entry) to the code step. */
    private fun enterPhone(phone: String, drawerItem: String? = null): RegistrationActivity_ {
        CatalogItemsObject.refreshAcutorization()
        // Both the shared sign-in state and the stored phone and PIN are cleared, so MainActivity
        // starts signed out.
        RuntimeEnvironment.getApplication().getSharedPreferences("Authorize", Context.MODE_PRIVATE).edit().clear().commit()
        val main = startMain()
        if (drawerItem != null) main.openDrawerItem(drawerItem) else {
            waitFor("the log-in view") { texts(main).contains("Войдите, чтобы копить баллы и получать подарки") }
            tap(main.loginView!!, "Войти")
        }
        val reg = followStarted("the registration") as RegistrationActivity_
        val field = reg.findViewById<MaskedEditText>(R.id.maskedEditText)!!
        field.append(phone)
        // The masked field formats the ten digits after +7 as groups of 3, 3, 2 and 2: take(3) in
        // brackets, then substring(3, 6), a dash, substring(6, 8), a dash and the rest.
        assertEquals("+7 (${phone.take(3)}) ${phone.substring(3, 6)}-${phone.substring(6, 8)}-${phone.substring(8)}", field.text.toString())
        reg.findViewById<Button>(R.id.confirmButton)!!.performClick()
        waitFor("the code step") { reg.step is CodeFragment }
        return reg
    }

    private fun enterCode(reg: RegistrationActivity_, code: String) {
        // append adds to whatever the field already holds, so a caller that retries must empty it
        // first.
        reg.findViewById<MaskedEditText>(R.id.maskedEditText)!!.append(code)
        reg.findViewById<Button>(R.id.confirmButton)!!.performClick()
    }

    private fun cardOnMain(): MainActivity_ {
        val main = followStarted("the main screen") as MainActivity_
        // Signed in means all four strip buttons are shown and the log-in view is gone.
        waitFor("the loyalty strip") { texts(main).containsAll(listOf("Моя карта", "Промокоды", "Подарки", "Пригласить")) && main.loginView == null }
        return main
    }

    @Test
    fun signUpWithTheSmsCodeShowsTheCardOnTheMainScreen() {
        val reg = enterPhone("9001112233")
        enterCode(reg, StandInServer.lastSmsCode("9001112233")!!)
        val main = cardOnMain()
        waitFor("the card") { main.findViewById<TextView>(R.id.text_view_card_num)!!.text.toString() == "100200300" }
        assertEquals("500", main.findViewById<TextView>(R.id.text_view_bonuses)!!.text.toString())
    }

    @Test
    fun aWrongCodeIsRefusedAndTheRightOneThenSignsIn() {
        // Signed out, the drawer's card entry leads to the sign-up.
        val reg = enterPhone("9001112233", drawerItem = "Моя карта")
        // Chooses between two codes so that the wrong code can never equal the real one.
        val wrong = if (StandInServer.lastSmsCode("9001112233") == "0000") "1111" else "0000"
        enterCode(reg, wrong)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Неверный код из SMS" }
        // After a refusal the step stays on the code and its button can be used again.
        assertTrue(reg.step is CodeFragment && reg.findViewById<Button>(R.id.confirmButton)!!.isEnabled)
        assertFalse(CatalogItemsObject.isAutorisathion)
        reg.findViewById<MaskedEditText>(R.id.maskedEditText)!!.setText("")
        enterCode(reg, StandInServer.lastSmsCode("9001112233")!!)
        cardOnMain()
    }

    @Test
    fun aPhoneWithoutACardGetsANewOneOrLinksAnExistingOne() {
        var reg = enterPhone("9007770001")
        enterCode(reg, StandInServer.lastSmsCode("9007770001")!!)
        waitFor("the choice") { reg.step is ChooseOptionKartaMobiFragment }
        reg.findViewById<Button>(R.id.getNewCardBtn)!!.performClick()
        cardOnMain()
        // A new card is numbered with the 3000000 prefix and starts with 100 points.
        assertTrue(CatalogItemsObject.cardNum.startsWith("3000000"))
        assertEquals(100.0, CatalogItemsObject.bonuses, 0.0)

        reg = enterPhone("9007770002")
        enterCode(reg, StandInServer.lastSmsCode("9007770002")!!)
        waitFor("the choice") { reg.step is ChooseOptionKartaMobiFragment }
        reg.findViewById<Button>(R.id.iHaveCardBtn)!!.performClick()
        waitFor("the card number step") { reg.step is CreateNewCardFragment }
        val number = reg.findViewById<MaskedEditText>(R.id.cardNumMaskedET)!!
        number.append("999")
        reg.findViewById<Button>(R.id.sendCardNumBtmn)!!.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Карта не найдена" }
        // setText replaces the refused short number instead of appending to it.
        number.setText("200300401")
        reg.findViewById<Button>(R.id.sendCardNumBtmn)!!.performClick()
        cardOnMain()
        assertEquals("200300401", CatalogItemsObject.cardNum)
    }

    @Test
    fun aCardRequestThatFindsNoServerLeavesTheStepOpen() {
        // A second server on any free port (0) takes this sign-up, so it can be stopped after the
        // code step without touching the shared server.
        val other = StandInServer.start(0)
        pointAppAt(other)
        val reg = enterPhone("9007770003")
        enterCode(reg, StandInServer.lastSmsCode("9007770003")!!)
        waitFor("the choice") { reg.step is ChooseOptionKartaMobiFragment }
        // From here card requests find no server; each failure must show a toast and leave the
        // user on the same step.
        other.stop()
        ShadowToast.reset()
        reg.findViewById<Button>(R.id.getNewCardBtn)!!.performClick()
        waitFor("the failure") { ShadowToast.shownToastCount() > 0 }
        assertTrue(reg.step is ChooseOptionKartaMobiFragment)
        reg.findViewById<Button>(R.id.iHaveCardBtn)!!.performClick()
        waitFor("the card number step") { reg.step is CreateNewCardFragment }
        reg.findViewById<MaskedEditText>(R.id.cardNumMaskedET)!!.append("200300402")
        ShadowToast.reset()
        reg.findViewById<Button>(R.id.sendCardNumBtmn)!!.performClick()
        waitFor("the failure") { ShadowToast.shownToastCount() > 0 }
        assertTrue(reg.step is CreateNewCardFragment)
        // Neither failed path signs the user in.
        assertFalse(CatalogItemsObject.isAutorisathion)
    }
}
