/*
 * Shows the gift catalogue as a two-column grid. onCreateView inflates the layout, hides the cart
 * area, sets up the RecyclerView, creates a RestService and then immediately calls getAllGifts.
 * When the request succeeds, the result is handled on the main thread: the progress view is
 * hidden, the list is shown and initAdapter builds a GiftsAdapter from the active gifts only. When
 * it fails, getAllGifts is handed to failConnected so the same load can be repeated.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.GiftsAdapter
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.utils.failConnected

import rx.android.schedulers.AndroidSchedulers

open class GiftsFragment : BaseFragment(){


    lateinit var giftsAdapter : GiftsAdapter

    lateinit var rest: RestService

    lateinit  var rootView: View

    lateinit var recyclerView : RecyclerView

    companion object {
        fun newInstance(): GiftsFragment {
            return GiftsFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView =  inflater.inflate(R.layout.fragment_gifts, container, false)

        rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLayout).visibility = View.GONE

        recyclerView = rootView.findViewById<View>(R.id.giftsRecycleList) as RecyclerView
        val numberOfColumns = 2
        recyclerView.layoutManager = GridLayoutManager(context, numberOfColumns)


        // This must be assigned before getAllGifts runs, because that method reads the lateinit
        // rest and would throw if it were still unset.
        rest = RestService()

        getAllGifts()

        return rootView
    }


    fun getAllGifts() {
        // The token is read from CatalogItemsObject.bToken at call time. observeOn puts both
        // callbacks on the main thread, since both touch views.
        subscriptions.add(rest.getAllGift(CatalogItemsObject.bToken)
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe({ response ->

                rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.progressGifts).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                this.initAdapter(response.data?.gifts!!)

            }, { t: Throwable? ->
                // on failure the user may retry the request
                failConnected({ getAllGifts() }, context)
            } ))
    }

    open fun initAdapter(listGifts: List<Gift>) {

        // Only gifts whose isActive is true are kept; for example, three gifts flagged true,
        // false, true give a two-item adapter.
        val listGift = listGifts.filter { it.isActive!!  }

        giftsAdapter = GiftsAdapter(listGift, context)

        recyclerView.adapter = giftsAdapter
    }
}
