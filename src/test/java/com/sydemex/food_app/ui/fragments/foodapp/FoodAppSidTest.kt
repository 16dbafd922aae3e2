/*
 * Checks the shop id entry screen: the next button stays disabled until the id has eight
 * characters, and a valid id opens that shop's main screen with the shop's name in the drawer
 * header. The After hook restores the single-shop build that scopeBuild changed.
 */
package com.sydemex.food_app.ui.fragments.foodapp

import android.support.design.widget.NavigationView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.FoodAppActivity_
import com.sydemex.food_app.ui.activity.MainActivity_
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Shop id entry, run as the build it belongs to: an empty SCOPE_ID (its main screen shows the
 * stored shop). No screen of this source opens it (the splash's switch is off), so the test
 * starts it.
 */
class FoodAppSidTest : AppTestBase() {

    @After fun singleShop() = scopeBuild(null)

    @Test
    fun anEightCharacterShopIdOpensItsMainScreen() {
        scopeBuild("")
        val entry = start(FoodAppActivity_::class.java)
        val sid = entry.findViewById<EditText>(R.id.fodAppSidEditText)!!
        val next = entry.findViewById<Button>(R.id.nextButtonFodApp)!!
        // Seven characters keep next disabled; the eighth enables it.
        sid.setText("standin")
        assertFalse(next.isEnabled)
        sid.setText("standin3")
        assertTrue(next.isEnabled)
        next.performClick()
        val main = followStarted("the shop's main screen") as MainActivity_
        val name = main.findViewById<NavigationView>(R.id.navigationView)!!.getHeaderView(0).findViewById<TextView>(R.id.companyNameScope)!!
        waitFor("the shop's name in the drawer") { name.text == "Пиццерия в Химках" }
    }
}
