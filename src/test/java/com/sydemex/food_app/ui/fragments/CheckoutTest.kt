package com.sydemex.food_app.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.google.gson.Gson
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class CheckoutTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun item(id: Long, price: Int, quantity: Int) = Gson().fromJson(
        """{"id": $id, "name": "Товар $id", "price": $price, "quantity": $quantity}""", Item::class.java)

    /** The checkout for a cart of [quantity] items at [price]. */
    private fun checkout(price: Int, quantity: Int): CheckoutFragment {
        Preferences.clearCart(app)
        Preferences.setCartItem(app, item(101, price, quantity))
        return start(CheckoutActivity_::class.java).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckoutFragment
    }

    private fun shows(f: CheckoutFragment, vararg expected: String) = texts(f.activity!!).let { shown ->
        assertTrue("$shown", shown.containsAll(expected.toList()))
    }

    /** Fills the required fields still empty and ticks the consent; true when the order may be sent. */
    private fun fill(f: CheckoutFragment): Boolean {
        f.fields.filter { it.orderTemplateItem.required == true && it.textView.text.isEmpty() }.forEach { it.textView.text = "Тест" }
        f.view!!.findViewById<CheckBox>(R.id.userDataCheckBox).isChecked = true
        return f.view!!.findViewById<Button>(R.id.checkoutButton).isEnabled
    }

    @Test
    fun orderDiscountsPickupDiscountAndMinimalOrder() {
        startMain()
        // Below the first interval no discount; the courier's cost and minimal order from the first delivery.
        val small = checkout(300, 3)
        shows(small, "Сумма заказа", "900 ₽", "Доставка", "150 ₽", "Минимальный заказ", "500 ₽", "Итого", "1050 ₽")
        assertFalse(texts(small.activity!!).contains("Скидка"))
        shows(checkout(400, 3), "1200 ₽", "Скидка", "5%(-60 ₽)", "1140 ₽")
        val large = checkout(1000, 3)
        shows(large, "3000 ₽", "10%(-300 ₽)", "2700 ₽")
        // Pickup: the shop's 10 % first, then the order discount counted on the whole cart.
        val pickup = ArrayList<View>().also { large.view!!.findViewsWithText(it, "Самовывоз", View.FIND_VIEWS_WITH_TEXT) }.single()
        pickup.performClick()
        waitFor("the pickup prices") { texts(large.activity!!).contains("Скидка за самовывоз") }
        shows(large, "Скидка за самовывоз", "10%(-300 ₽)", "2400 ₽")
        // The minimal order keeps the button off for a valid form.
        assertFalse(fill(checkout(400, 1)))
        assertTrue(fill(checkout(400, 2)))
    }
}
