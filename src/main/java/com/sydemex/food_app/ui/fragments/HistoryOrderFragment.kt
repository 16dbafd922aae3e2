/*
 * Shows one past order that arrives as JSON in the fragment arguments: its date, number, item list
 * with a summary footer, and total price. When the order's status is false and its fields mark
 * online card payment, a pay button appears if CatalogItemsObject.payment is "paykeeper" or
 * "sberbank". For paykeeper the fragment builds the payment URL itself; for sberbank it first asks
 * RestService for a form URL. Both routes open PayKeeperActivity for a result, and
 * onActivityResult hides the button on success. Tapping the total copies the order's items into
 * the stored cart and opens the cart screen.
 */
package com.sydemex.food_app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.HistoryOrderAdapter
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.history.HistoryOrder
import com.sydemex.food_app.rest.models.response.history.HistoryOrderField
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.PayKeeperActivity
import com.sydemex.food_app.ui.views.HistoryOrderFooterView_
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.getTotalPrice
import com.sydemex.food_app.utils.toPrice

import kotlinx.android.synthetic.main.fragment_history_order.*

import org.androidannotations.annotations.EFragment

import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.fragment_history_order)
open class HistoryOrderFragment : BaseFragmentForActivity() {

    companion object {
        const val KEY = "key"
        private const val PAYMENT_TYPE = "Способ оплаты"
        private const val CARD_ONLINE = "Картой онлайн"

        /**
         * Arguments are built through the generated HistoryOrderFragment_ builder, and the order
         * JSON is stored under KEY because onViewCreated reads it back from there.
         */
        fun newInstance(orderJson: String): HistoryOrderFragment{
            val bundle = Bundle()
            bundle.putString(KEY, orderJson)
            val fragment = HistoryOrderFragment_.builder().build()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is parsed again from the argument each time the view is created, and nothing
        // is kept in fields.
        val order = Gson().fromJson(arguments.getString(KEY), HistoryOrder::class.java)
        orderDate.text = order.date

        // If either check fails, the pay button keeps the visibility set in the layout.
        if(!order.status() && isCardPay(order.fields)){
            if (CatalogItemsObject.payment == "paykeeper" || CatalogItemsObject.payment == "sberbank") {
                payOrder.visibility = View.VISIBLE
                payOrder.setOnClickListener {
                    // The paykeeper URL is built here from the stamp, sysOrderId and getTotalPrice
                    // of the items, while sberbank needs a server round trip in getSberUrl.
                    if (CatalogItemsObject.payment == "paykeeper")
                        PayKeeperActivity.startActivityForResult(
                                this,
                                "${PayKeeperActivity.MARKET_PAYKEEPER_URL}select_card?stamp=${Stamp.getStamp(context)!!}&order_id=${order.sysOrderId}&amount=${getTotalPrice(
                                        order.items)}"
                        )
                    else
                        getSberUrl(
                                Stamp.getStamp(context)!!,
                                "${order.sysOrderId}",
                                "${getTotalPrice(order.items)}",
                                "SBERBANK_SID"
                        )
                }
            }
        }

        orderNumber.text = "${getString(R.string.order_n)}${order.id}"
        initRecyclerView(order)
    }

    /**
     * Returns true at the first field whose title equals PAYMENT_TYPE and whose description equals
     * CARD_ONLINE, using exact string matches. An empty list gives false.
     */
    private fun isCardPay(orderFields: List<HistoryOrderField>): Boolean {
        orderFields.forEach {
            if(it.title == PAYMENT_TYPE && it.description == CARD_ONLINE){
                return true
            }
        }
        return false
    }


    /**
     * Opens the returned form URL with the same PayKeeperActivity request, so onActivityResult
     * handles both providers alike. The result is handled on the main thread. A false status or a
     * null form_url leaves the screen unchanged, and an error is only logged.
     */
    fun getSberUrl(user_id : String, order_id : String, amount: String, sid : String) {
        RestService().getSberUrl(user_id,order_id, amount, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.status) {
                                if(result.form_url != null)
                                    PayKeeperActivity.startActivityForResult(this, result.form_url!!)
                            }

                        },
                        { error ->
                            Log.d("error", error.message.toString())
                        })
    }


    override fun applyColors() {
        super.applyColors()
        // Both colours are required here, because the !! throws if navbarColor or toolbarElColor
        // is null.
        val navbarColor = colors.navbarColor!!
        val tabbarColor = colors.toolbarElColor!!

        orderDate.setTextColor(tabbarColor)
        orderNumber.setTextColor(tabbarColor)
        cartLabel.setTextColor(navbarColor)
        changeColor(cartLabel.getBackground(), tabbarColor)
        refreshImage.setColorFilter(tabbarColor)
    }

    /**
     * The footer is built from the items, the order fields and the pick-up flag, and the adapter
     * places it after the items. The adapter is attached to the list only after its items and
     * footer are set.
     */
    fun initRecyclerView(order: HistoryOrder){
        orderRecyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = HistoryOrderAdapter()
        adapter.addAll(order.items)

        val footer = HistoryOrderFooterView_.build(context)
        footer.bind(order.items, order.fields, order.isPickUp)
        adapter.setFooter(footer)


        cartLabel.text = getTotalPrice(order.items).toPrice()
        cartLayout.setOnClickListener {
            // Adds every item of this order to the cart that Preferences stores, then opens
            // CartActivity_.
            Preferences.addAllToCart(context, order.items)

            val intent = Intent()
            intent.setClass(context, CartActivity_::class.java)
            startActivity(intent)
        }

        orderRecyclerView.adapter = adapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Payment screen returned success: the order no longer needs paying
        if(requestCode == PayKeeperActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            payOrder.visibility = View.GONE
        }
    }
}
