/*
 * Shows the user's coupons in a vertical list, using the gifts layout with its cart area hidden.
 * onCreateView builds the list and calls getCupons, which requests coupons with the two tokens
 * from CatalogItemsObject and handles the reply on the main thread. A successful reply goes to
 * initAdapter. A failure goes to failConnected, with getCupons as the retry action.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.MyCouponsAdapter
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.CouponsResponse
import com.sydemex.food_app.utils.failConnected
import com.tuyenmonkey.mkloader.MKLoader

import rx.android.schedulers.AndroidSchedulers

class MyCouponsFragment : BaseFragment() {
    companion object {

        fun newInstance(): MyCouponsFragment = MyCouponsFragment()
    }

    lateinit var rootView: View
    lateinit var recyclerView: RecyclerView
    lateinit var couponsAdapter: MyCouponsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_gifts, container, false)
        rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLayout).visibility = View.GONE
        recyclerView = rootView.findViewById(R.id.giftsRecycleList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Loading starts as soon as the view is built, and the loader stays visible until a
        // successful reply hides it.
        getCupons()

        return rootView
    }

    fun getCupons() {
        val rest = RestService()
        // The subscription is kept in the inherited subscriptions collection.
        subscriptions.add(rest.getСoupons(CatalogItemsObject.bToken, CatalogItemsObject.uToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: CouponsResponse ->
                    view!!.findViewById<MKLoader>(R.id.progressGifts).visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // The list is shown even when data is null; then no adapter is set and the
                    // list stays empty.
                    response.data?.let { initAdapter(it) }
                }) {
                    // Retrying repeats the whole request, so each retry adds another subscription.
                    failConnected({ getCupons() }, context!!)
                })
    }

    private fun initAdapter(items: List<com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.Datum>) {
        var newList = mutableListOf<com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.Datum>()
        for (item : com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.Datum in items) {
            // Inserting each item at index 0 reverses the order: A, B, C becomes C, B, A.
            newList.add(0, item)
        }
        couponsAdapter = MyCouponsAdapter(newList, context!!)
        recyclerView!!.adapter = couponsAdapter
    }
}
