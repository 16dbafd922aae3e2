/*
 * Exercises ProfileFragment from the drawer for a signed-in user: editing and saving fields,
 * retrying a rejected save, the gender list, the birthday dialog, the city and logging out.
 * openProfile opens the screen and waits until all five fields are loaded. field looks one up by
 * name, and save presses the button and waits for the success toast. Reopening the profile is how
 * each test reads values back from the server.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.widget.Button
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.MainActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTestBase() {

    private fun openProfile(main: MainActivity_): ProfileFragment {
        main.openDrawerItem("Профиль")
        // Waiting for five fields means the profile reply has arrived, not only that the fragment
        // is attached.
        waitFor("the profile fields") { (main.shown() as? ProfileFragment)?.fields?.size == 5 }
        return main.shown() as ProfileFragment
    }

    private fun ProfileFragment.field(name: String) = fields.first { it.name == name }.textView

    private fun ProfileFragment.save() {
        // Cleared first so a toast left by an earlier save cannot satisfy the wait.
        ShadowToast.reset()
        view!!.findViewById<Button>(R.id.saveBtn).performClick()
        waitFor("the save") { ShadowToast.getTextOfLatestToast() == "Данные сохранены" }
    }

    @Test
    fun aChangedFieldIsSavedAndReadBack() {
        val main = signedInMain("9001112233")
        val profile = openProfile(main)
        assertEquals("Иван", profile.field("name").text.toString())
        profile.field("surname").text = "Сидоров"
        profile.save()
        assertEquals("Сидоров", openProfile(main).field("surname").text.toString())
    }

    @Test
    fun aSaveTheServerRejectedIsSentAgainWithTheNextSave() {
        val main = signedInMain("9004440004")
        val profile = openProfile(main)
        profile.field("surname").text = "Петров"
        val token = CatalogItemsObject.uToken
        // With a token the server does not accept, this save fails; the real token is then put
        // back so the next save goes through and carries the unsaved change.
        CatalogItemsObject.uToken = "expired"
        ShadowToast.reset()
        profile.view!!.findViewById<Button>(R.id.saveBtn).performClick()
        waitFor("the rejection") { ShadowToast.getTextOfLatestToast() == "Ошибка сохранения профиля" }
        CatalogItemsObject.uToken = token
        profile.save()
        assertEquals("Петров", openProfile(main).field("surname").text.toString())
    }

    @Test
    fun genderFromItsListBirthdayFromTheDateDialogCityByIdAndLogOut() {
        val main = signedInMain("9001112233")
        val profile = openProfile(main)
        profile.field("gender").performClick()
        // Position 1 of the gender list is the value read back at the end.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
        // Focus, not a click, opens the date dialog, which is then found by its fragment tag.
        profile.field("birthday").requestFocus()
        waitFor("the date dialog") { profile.fragmentManager.findFragmentByTag(ProfileFragment.BIRTHDAY) != null }
        val dialog = (profile.fragmentManager.findFragmentByTag(ProfileFragment.BIRTHDAY) as DialogFragment).dialog as DatePickerDialog
        // DatePicker months count from 0, so 2 means March; the field shows the date as
        // day.month.year.
        dialog.updateDate(1990, 2, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the date") { profile.field("birthday").text.toString() == "05.03.1990" }
        // The city is offered from the bundled list and sent by its id.
        profile.field("Город").text = "Казань"
        profile.save()
        val again = openProfile(main)
        assertEquals(listOf("Женский", "05.03.1990", "Казань"), listOf("gender", "birthday", "Город").map { again.field(it).text.toString() })

        again.view!!.findViewById<TextView>(R.id.exitButton).performClick()
        // The positive button confirms the log-out; afterwards the sign-in flag is off and the
        // Authorize preferences are empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the log-in view") { main.loginView?.parent != null && main.loyaltyView == null }
        assertFalse(CatalogItemsObject.isAutorisathion)
        assertEquals(0, main.getSharedPreferences("Authorize", Context.MODE_PRIVATE).all.size)
    }
}
