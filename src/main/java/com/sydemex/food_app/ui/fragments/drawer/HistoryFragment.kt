/*
 * Lists the user's past orders, newest first by sysOrderId, and opens an order's details in
 * HistoryOrderActivity_, either on tap or automatically for an order id passed in the arguments.
 * onViewCreated sets up the list and shows the loader before getHistory asks the presenter for
 * data using the stored stamp and sid. The presenter answers through the HistoryView callbacks:
 * onHistoryReceived fills the adapter, while failHistiry offers a retry through failConnected.
 * Orders reach the detail screen as Gson JSON under the jsonScopeItemsContainer extra.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.OrdersAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.mvp.presenters.HistoryPresenter
import com.sydemex.food_app.mvp.views.HistoryView
import com.sydemex.food_app.rest.models.response.history.HistoryResponse
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.HistoryOrderActivity_
import com.sydemex.food_app.ui.fragments.requireView
import com.sydemex.food_app.utils.failConnected
import com.tuyenmonkey.mkloader.MKLoader

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_with_recycler_view)
open class HistoryFragment : BaseFragment(), HistoryView{


    companion object {
        const val ORDERID = "order_id"

        /**
         * Stores orderId under ORDERID, which onHistoryReceived later reads back as order_id to
         * open that order once the history has loaded.
         */
        fun newInstance(orderId: String): HistoryFragment_ {
            val fragment = HistoryFragment_()
            val args = Bundle()
            args.putString(ORDERID, orderId)
            fragment.arguments = args
            return fragment
        }
    }

    @InjectPresenter
    lateinit var presenter: HistoryPresenter

    lateinit var ordersAdapter: OrdersAdapter

    override fun failHistiry() {
        failConnected({ getHistory() }, context)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLayout).visibility = View.GONE
        // initRecyclerView must run before getHistory, since onHistoryReceived writes into
        // ordersAdapter.
        initRecyclerView()
        activity.setTitle(getString(R.string.drawer_history_default))
        (requireView().findViewById<View>(R.id.progressBar) as MKLoader).visibility = View.VISIBLE
        getHistory()
    }

    fun getHistory() {
        presenter.getHistory(Stamp.getStamp(context)!!, Preferences.getSid(context)!!)
    }

    fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        ordersAdapter = OrdersAdapter()
        ordersAdapter.setClickListener(object : ViewHolderWrapper.ClickListener{
            override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                // The tapped position is looked up in the adapter, so it refers to the sorted list
                // on screen, not to the order of the raw response.
                val intent = Intent(context, HistoryOrderActivity_::class.java)
                val itemContainer = Gson().toJson(ordersAdapter.getItem(position))
                intent.putExtra("jsonScopeItemsContainer", itemContainer)
                startActivity(intent)
            }


        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = ordersAdapter

    }

    override fun onHistoryReceived(history: HistoryResponse) {
        // Clearing first stops repeated loads, for example after a retry, from appending the same
        // rows twice.
        ordersAdapter.removeAll()
        ordersAdapter.addAll(history.orders.sortedByDescending { it.sysOrderId })
        ordersAdapter.notifyDataSetChanged()
        (requireView().findViewById<View>(R.id.progressBar) as MKLoader).visibility = View.GONE
        // An empty result swaps the list for a placeholder image and text, and the order-id lookup
        // below is then skipped.
        if (ordersAdapter.itemCount == 0) {
            (requireView().findViewById<View>(R.id.placeholderImage) as ImageView).setImageResource(R.drawable.no_favorites)
            (requireView().findViewById<View>(R.id.placeholderText) as TextView).setText(R.string.empyty_hoistory_order)
            requireView().findViewById<View>(R.id.placeholder).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else if (arguments != null){
            val createdOrderId: String? = arguments!!.getString("order_id")
            createdOrderId?.let {
                val intent = Intent(context, HistoryOrderActivity_::class.java)
                for (order in history.orders) {
                    // The argument string is parsed to a Long and compared with order.id; for
                    // example, "57" matches the order whose id is 57. This search runs over the
                    // unsorted response list.
                    if (order.id == it.toLong()) {
                        intent.putExtra("jsonScopeItemsContainer", Gson().toJson(order))
                        startActivity(intent)
                    }
                }
            }

        }
    }
}
