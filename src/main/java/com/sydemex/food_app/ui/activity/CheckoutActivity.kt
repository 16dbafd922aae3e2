/*
 * Shows the order-creation screen. When the views are ready, it reads the saved shop's order
 * template. If the shop, its info or the template is missing, it closes at once. Otherwise it
 * shows a CheckoutFragment built from that template in the shared container layout.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplate
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.CheckoutFragment
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class CheckoutActivity : BaseActivity() {
    @AfterViews
    fun ready() {
        fragmentContainer.removeAllViews()
        val shop = Preferences.getShop(this@CheckoutActivity)
        val orderTemplateItems = shop?.info?.orderTemplate

        if (orderTemplateItems == null) {
            finish()
        } else {
            // The fragment is added only when the container is empty, so a fragment restored after
            // recreation is not stacked under a second copy.
            if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
                supportFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, CheckoutFragment.newInstance(OrderTemplate(orderTemplateItems)))
                        .commit()
            setTitle(getString(R.string.order_creation))
        }
    }
}
