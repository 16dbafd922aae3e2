/*
 * Checks the package's helpers under Robolectric, which supplies the Application for string
 * resources and working Color and ColorStateList classes. Each test builds its inputs inline and
 * compares them with literal values, covering price text, cart sums over Item and Modificator, and
 * colour state lists.
 */
package com.sydemex.food_app.utils

import android.graphics.Color
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    @Test
    fun pricesAreWholeOrWithTwoDecimalsAndTheCurrency() {
        // Whole amounts lose the fraction and others keep exactly two decimals: 150f gives "150",
        // and 12.5 gives "12.50".
        assertEquals("150", 150f.toPrice())
        assertEquals("12.50", 12.5.toPrice())
        val context = RuntimeEnvironment.getApplication()
        // The user forms append a space and a currency string; the Old variant uses R.string.rur
        // and keeps two decimals.
        assertEquals("1250 " + context.getString(R.string.rub), 1250.0.toUserPrice(context))
        assertEquals("99.90 " + context.getString(R.string.rur), 99.9f.toUserPriceOld(context))
    }

    @Test
    fun cartCountsQuantitiesAndPricesSelectedModificators() {
        val pizza = Item().apply {
            price = 100f
            quantity = 2
            // Only the first Modificator gets true as its last argument, and the total below
            // counts its 10 but not the other's 5.
            modificators = listOf(Modificator(1, "Сыр", 10, "Добавки", true), Modificator(2, "Лук", 5, "Добавки"))
        }
        val drink = Item().apply { price = 90f; discountPrice = 80f; quantity = 1 }
        // Quantities are summed (2 + 1), not the items counted.
        assertEquals(3, listOf(pizza, drink).getQuantity())
        // 2 × (100 + 10) + 1 × 80: the discount price replaces the price.
        assertEquals(300f, getTotalPrice(listOf(pizza, drink)), 0f)
        assertEquals(0f, emptyList<Item>().getTotalPrice(), 0f)
    }

    @Test
    fun luminanceAndColourStates() {
        assertEquals(1.0, luminanceCompat(Color.WHITE), 1e-6)
        assertEquals(0.0, luminanceCompat(Color.BLACK), 1e-6)

        val pressed = intArrayOf(android.R.attr.state_pressed)
        val states = getBackgroundColorStateList(Color.RED, Color.BLUE)
        assertEquals(Color.RED, states.defaultColor)
        assertEquals(Color.BLUE, states.getColorForState(pressed, 0))
        assertEquals(Color.BLUE, states.getColorForState(intArrayOf(android.R.attr.state_activated), 0))

        val button = Color.RED.getDisablableButtonBackgroundColor()
        assertEquals(Color.RED, button.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        // An empty state set, as a disabled view reports, hits the grey entry rather than the 0
        // fallback.
        assertEquals(Color.GRAY, button.getColorForState(intArrayOf(), 0))
    }
}
