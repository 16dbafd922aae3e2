/*
 * Shows the stored cart as an editable list and runs checkout from it. Each resume rebuilds the
 * list from Preferences, and each quantity edit or removal is written back to Preferences at once.
 * The checkout button first passes through a TimeMeneger working-time check, whose callback
 * okBtnClick opens checkout for a result. A successful result clears the cart and either returns
 * to the main screen or shows the empty placeholder.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.sydemex.food_app.R
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.adapters.CartAdapter
import com.sydemex.food_app.adapters.CartViewHolder
import com.sydemex.food_app.interfaces.TimeMenegerCallBack
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CartActivity
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.getDisablableButtonBackgroundColor
import com.sydemex.food_app.utils.TimeMeneger

import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult

@EFragment(R.layout.fragment_cart)
open class CartFragment : BaseFragment(), TimeMenegerCallBack {

    /**
     * Replaced with a new instance on every setupCartList call, so it holds only the latest list.
     * Being lateinit, it must not be read before the first onResume.
     */
    lateinit var cartAdapter: CartAdapter

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity!!.title = getString(R.string.drawer_cart_default)
        val btnCartContainer = toolbar.findViewById<View>(R.id.cartLayout)
        // The toolbar's cart shortcut is hidden while the cart itself is on screen.
        btnCartContainer.visibility = View.GONE

        val checkoutButton = view!!.findViewById<Button>(R.id.checkoutButton)
        // Below Lollipop the tint is set through ViewCompat, using a color list built from the
        // theme button color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setBackgroundTintList(checkoutButton, getDisablableButtonBackgroundColor(colors.buttonColor))
        }

        val timeMeneger = TimeMeneger(context!!, this)
        // When workTimesOrder is 0 the check runs with NOTWORKINGTIMEALLOWEDORDER; any other value
        // uses NOTWORKINGTIMENOTTOACCEPTORDER.
        checkoutButton.setOnClickListener { v ->
            if (CatalogItemsObject.workTimesOrder == 0) {
                timeMeneger.checkWorkTime(TimeMeneger.NOTWORKINGTIMEALLOWEDORDER)
            } else {
                timeMeneger.checkWorkTime(TimeMeneger.NOTWORKINGTIMENOTTOACCEPTORDER)
            }

        }

    }

    override fun onResume() {
        super.onResume()

        // Reloading here makes cart changes saved to Preferences while another screen was open
        // show up on return.
        this.setupCartList()
    }

    /**
     * This is the callback given to TimeMeneger. Only openNextScreen == true starts checkout, and
     * its result comes back to onResult through REQUEST_CHECKOUT.
     */
    override fun okBtnClick(openNextScreen: Boolean) {
        if (openNextScreen) {
            this.startActivityForResult(Intent(context, CheckoutActivity_::class.java), Constants.REQUEST_CHECKOUT)
        }
    }

    @OnActivityResult(Constants.REQUEST_CHECKOUT)
    fun onResult(resultCode: Int?, intent: Intent?) {
        // A missing intent or result code, or any result other than RESULT_OK, leaves the stored
        // cart untouched.
        if (intent != null && resultCode != null) {
            if (resultCode == Activity.RESULT_OK) {
                Preferences.clearCart(context!!)

                if (activity is CartActivity) {
                    //back to main activity
                    val i = Intent(context, MainActivity_::class.java)
                    val ordetId = intent.getStringExtra("order_id")
                    i.putExtra("order_id", ordetId)
                    // CLEAR_TOP with SINGLE_TOP brings back an existing main activity with the
                    // order id instead of stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(i)
                } else {
                    setupPlaceholder()
                }
            }
        }
    }


    override fun applyColors() {
        super.applyColors()
        val buttonColor = colors.buttonColor

        view!!.findViewById<Button>(R.id.checkoutButton).setTextColor(resources.getColor(android.R.color.white))
        val checkoutBtnBackground = view!!.findViewById<Button>(R.id.checkoutButton).background
        checkoutBtnBackground.changeColor(buttonColor)

    }

    fun setupCartList() {
        val cartListView = view!!.findViewById<RecyclerView>(R.id.cartRecyclerView)
        cartListView.layoutManager = LinearLayoutManager(context)
        cartAdapter = CartAdapter()
        // When cartItemChanged is true, a quantity above 0 updates the row and saves that item. A
        // quantity of 0 or less removes the row and deletes the item that removeItem returns from
        // storage, then shows the placeholder if the cart is now empty. When cartItemChanged is
        // false, the row's position is sent to ItemActivity as "current_item".
        cartAdapter.setItemClickListener(object : CartViewHolder.CartClickListener {
            override fun onCartItemClicked(position: Int, cartItemChanged: Boolean, quantity: Int) {
                if (cartItemChanged) {
                    if (quantity > 0) {
                        cartAdapter.setItemQuantity(position, quantity)
                        Preferences.setCartItem(context!!, cartAdapter.getItem(position))
                    }
                    else {
                        Preferences.removeFromCart(context!!, cartAdapter.removeItem(position))

                        if (Preferences.getCart(context!!).isEmpty()) {
                            setupPlaceholder()
                        }
                    }
                }
                else {
                    val intent = Intent(context, ItemActivity::class.java)
                    intent.putExtra("current_item", position)
                    startActivity(intent)
                }
            }
        })

        val cart = Preferences.getCart(context!!)
        // The adapter is attached only when there are items; an empty cart goes straight to the
        // placeholder.
        if (cart.isNotEmpty()) {
            cartAdapter.addAll(cart)
            view!!.findViewById<RecyclerView>(R.id.cartRecyclerView).adapter = cartAdapter
        }
        else {
            setupPlaceholder()
        }
    }

    /**
     * Hides both the list and the checkout button, so nothing can be checked out from an empty
     * cart.
     */
    fun setupPlaceholder()
    {
        view!!.findViewById<RecyclerView>(R.id.cartRecyclerView).visibility = View.GONE
        (view!!.findViewById<Button>(R.id.checkoutButton)).visibility = View.GONE
        view!!.findViewById<View>(R.id.placeholder).visibility = View.VISIBLE
    }
}
