/*
 * Takes the item screen through the steps a user would: reaching it from home or from a category's
 * items, choosing parameter values that switch the variant, adding modificators, and checking the
 * shown price and the cart stored in Preferences. The title is read from the pager's current
 * fragment and the price from the activity itself. rotate recreates a screen through its
 * controller and counts the fragments in fragmentContainer, so a recreation that adds a second
 * copy shows up as 2. openItem starts the home screen and then builds the items screen directly,
 * with the category id as the "id" extra.
 */
package com.sydemex.food_app.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.support.v4.app.FragmentActivity
import android.graphics.Point
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.FilterParam
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.filter.alternatives.FilterAlternativesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class ItemTest : AppTestBase() {

    /** The item screen for [name], opened from the items of category [categoryId] as the catalog opens them. */
    private fun openItem(categoryId: String, name: String): ItemActivity {
        startMain()
        val items = start(CatalogItemsActivity_::class.java,
                Intent(RuntimeEnvironment.getApplication(), CatalogItemsActivity_::class.java).putExtra("id", categoryId))
        // The list fills in asynchronously, so the test waits until the item's name is shown
        // before tapping it.
        waitFor(name) { name in texts(items) }
        tap(items, name)
        return followStarted("the item") as ItemActivity
    }

    /**
     * The variant controls and the title live on the pager's current page, so reading them there
     * avoids matching the same ids on neighbouring pages.
     */
    private fun page(item: ItemActivity) = item.getmPagerAdapter().currentFragment.view!!

    private fun title(item: ItemActivity) = page(item).findViewById<TextView>(R.id.title).text.toString()

    /**
     * The price view sits outside the pager, on the activity.
     */
    private fun price(item: ItemActivity) = item.findViewById<TextView>(R.id.priceText)!!.text.toString()

    /** Recreates the screen as a rotation does; gives the fragments then in its container. */
    private fun rotate(screen: ActivityController<Activity>): Int {
        // recreate destroys the activity and builds a new one from its saved state; after that,
        // screen.get() returns the new instance.
        screen.recreate()
        waitFor { true }
        // Only fragments attached to fragmentContainer are counted. A result of 1 means the
        // restored fragment was not added a second time.
        return (screen.get() as FragmentActivity).supportFragmentManager.fragments.count { it.id == R.id.fragmentContainer }
    }

    @Test
    fun anItemWithAChosenSizeGoesToTheCartAtThatVariantsPrice() {
        val main = startMain()
        tap(main, "Пицца")
        // The tap on "Пицца" started the category screen, and "Классические" on that screen opens
        // its items.
        tap(followStarted(), "Классические")
        val items = followStarted()
        waitFor("the items") { "Пепперони" in texts(items) }
        tap(items, "Пепперони")
        val item = followStarted("the item") as ItemActivity
        assertEquals("Пепперони" to "520 ₽", title(item) to price(item))
        // Clicking the first photo page opens the photo screen. Its URL extra must end with the
        // variant's photo path.
        page(item).findViewById<ViewPager>(R.id.picturesViewPager).getChildAt(0).performClick()
        assertTrue(followStarted("the photo").intent.getStringExtra(ImageActivity.KEYURL)!!.endsWith("/files/pepperoni.png"))

        // Choosing 40 см switches the variant: the title gains the size and the price goes from
        // 520 to 690.
        tap(page(item), "40 см")
        assertEquals("Пепперони 40 см" to "690 ₽", title(item) to price(item))
        item.findViewById<View>(R.id.checkoutButton)!!.performClick()
        // The cart line carries id 1022 with quantity 1, and the stored total equals that
        // variant's 690.
        assertEquals(listOf(1022L to 1), Preferences.getCart(item).map { it.id to it.quantity })
        assertEquals(690f, Preferences.getCartTotal(item))
        // The cart label is a TextSwitcher, so the shown text is on its current view. It shows the
        // total without the currency sign.
        assertEquals("690", (item.findViewById<TextSwitcher>(R.id.cartLabelWithLogo)!!.currentView as TextView).text.toString())
    }

    @Test
    fun variantsFollowEveryChosenParameterAndModificatorsAddToThePrice() {
        val pepperoni = openItem("11", "Пепперони")
        // Choosing Тонкое alone moves to the 30 cm thin variant, priced at 540.
        tap(page(pepperoni), "Тонкое")
        assertEquals("Пепперони 30 см, тонкое" to "540 ₽", title(pepperoni) to price(pepperoni))
        // No variant is 40 cm on thin dough: a dialog says so and the shown variant stays.
        tap(page(pepperoni), "40 см")
        // The message is read from android.R.id.message in the latest dialog. The unchanged title
        // then shows that the variant did not switch.
        assertEquals("не найдено", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("Пепперони 30 см, тонкое", title(pepperoni))

        // A discount price is shown with the old price struck through.
        val margherita = openItem("11", "Маргарита")
        val oldPrice = margherita.findViewById<TextView>(R.id.oldPriceText)!!
        assertEquals(listOf("399 ₽", "450"), listOf(price(margherita), oldPrice.text.toString()))
        // The strike-through is a flag on the view's paint, so it is tested with a bitwise and.
        assertTrue(oldPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        // A modificator chosen in its group adds its price to the item's, on the screen and in the cart.
        val diablo = openItem("12", "Диабло")
        // Tapping the group's name opens ChooseGroupItemActivity for that group.
        tap(page(diablo), "Добавки")
        val choose = followStarted("the group's modificators") as ChooseGroupItemActivity
        tap(choose, "Халапеньо")
        // The back press comes before returnResult, so the result the chooser holds after leaving
        // is the one handed to the item screen.
        choose.onBackPressed()
        returnResult(choose, diablo)
        // The 600 includes the 40 ₽ shown for Халапеньо, and the same total must reach the cart.
        assertEquals("600 ₽", price(diablo))
        assertTrue(texts(diablo).containsAll(listOf("Выбрано (1)", "40 ₽")))
        diablo.findViewById<View>(R.id.checkoutButton)!!.performClick()
        assertEquals(600f, Preferences.getCartTotal(diablo))
    }

    @Test
    fun screensRecreatedByARotationHoldOneFragmentAndTheItemKeepsTheChosenVariant() {
        val main = startMain()
        tap(main, "Пицца")
        val category = followController("the category")
        // A count of 1 means the recreated category screen kept one fragment and did not restore a
        // duplicate.
        assertEquals(1, rotate(category))
        tap(category.get(), "Классические")
        val items = followController("the items")
        assertEquals(1, rotate(items))
        waitFor("the items") { "Пепперони" in texts(items.get()) }
        tap(items.get(), "Пепперони")
        val screen = followController("the item")
        // The item screen is recreated before any variant is chosen, so the choice below runs on
        // the rebuilt page.
        rotate(screen)
        // The variant chosen on the recreated page sets the price and goes to the cart.
        val item = screen.get() as ItemActivity
        tap(page(item), "40 см")
        assertEquals("Пепперони 40 см" to "690 ₽", title(item) to price(item))
        item.findViewById<View>(R.id.checkoutButton)!!.performClick()
        assertEquals(690f, Preferences.getCartTotal(item))

        // The cart icon opens the cart, and the cart's checkout button opens checkout; each of
        // these screens is rotated once.
        item.findViewById<View>(R.id.cartLayoutWithLogo)!!.performClick()
        val cart = followController("the cart")
        assertEquals(1, rotate(cart))
        cart.get().findViewById<View>(R.id.checkoutButton)!!.performClick()
        assertEquals(1, rotate(followController("the checkout")))

        val app = RuntimeEnvironment.getApplication()
        // These screens are opened from explicit intents, carrying the extras they read on start,
        // such as the order JSON or the FilterParam.
        for (intent in listOf(Intent(app, CatalogSearchActivity_::class.java), Intent(app, FoodAppActivity_::class.java), Intent(app, RegistrationActivity_::class.java),
                Intent(app, HistoryOrderActivity_::class.java).putExtra("jsonScopeItemsContainer",
                        """{"id": 7, "sys_order_id": 50007, "date": "01.02.2026", "status": "1", "fields": [], "items": []}"""),
                Intent(app, FilterAlternativesActivity::class.java).putExtra(FilterAlternativesActivity.EXTRA_PARAMS,
                        FilterParam(1, "Тесто", listOf("Тонкое", "Пышное")))))
            // The class name is the assertion message, so a failure names the screen that ended up
            // with more or fewer than one fragment.
            assertEquals(intent.component!!.className, 1, rotate(followController(intent = intent)))
    }

    @Test
    fun aVariantWithMorePhotosPagesThroughThemAll() {
        startMain()
        val items = start(CatalogItemsActivity_::class.java,
                Intent(RuntimeEnvironment.getApplication(), CatalogItemsActivity_::class.java).putExtra("id", "11"))
        waitFor("Пепперони") { "Пепперони" in texts(items) }
        tap(items, "Пепперони")
        // The 40 cm variant has a second, square photo.
        val large = CatalogItemsObject.list.first { it.name == "Пепперони" }.mergeItems.first { it.name == "Пепперони 40 см" }
        // A dimension of 800*800 makes the added photo square.
        large.photos = large.photos + Gson().fromJson("""{"url": "${server.url("files")}pepperoni.png", "dimension": "800*800"}""", Photo::class.java)
        val item = followStarted("the item") as ItemActivity
        tap(page(item), "40 см")
        val pager = page(item).findViewById<ViewPager>(R.id.picturesViewPager)
        // Passing false skips the smooth scroll, so the page switch takes effect at once.
        pager.setCurrentItem(1, false)
        waitFor { true }
        // The pager takes the square photo's shape: as tall as the screen is wide.
        assertEquals(Point().also { item.windowManager.defaultDisplay.getSize(it) }.x, pager.layoutParams.height)
    }
}
