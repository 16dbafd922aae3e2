/*
 * Shows a list of the stored shop's info pages and opens a tapped page in its own activity.
 * onViewCreated first reads the page ids and title from the fragment arguments, then builds the
 * list, then puts a tinted cross icon on the toolbar. initRecyclerView keeps only the pages whose
 * id is in mHomeBlockId, so that array must be set before the list is built. A tap passes the
 * chosen item to InfoPageActivity_ as JSON, together with its id.
 */
package com.sydemex.food_app.ui.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.NewsAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.InfoPageActivity_
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment
import com.sydemex.food_app.utils.changeColor
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_with_recycler_view)
open class InfoPagesFragment : BaseFragment() {
    val TAG = InfoPagesFragment::class.java.simpleName

    /**
     * Ids of the pages to show. It is set only in onViewCreated, and reading it earlier throws
     * because it is lateinit.
     */
    lateinit var mHomeBlockId : LongArray

    companion object {
        public val ARG_HOMEBLOCKID = "homeblockid"
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.e(TAG,"We're in infopages")
        // Both !! throw if the arguments bundle or the id array is absent.
        mHomeBlockId = arguments!!.getLongArray(ARG_HOMEBLOCKID)!!
        activity!!.setTitle(arguments!!.getString("title2"))

        initRecyclerView()

        // The getDrawable overload that takes a theme exists only from API 21, so older devices
        // use the overload without a theme.
        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            resources.getDrawable(R.drawable.cross, requireContext().theme)
        else
            resources.getDrawable(R.drawable.cross)

        changeColor(drawable,(colors.toolbarElColor.toInt()))
        val toolbar = requireView().findViewById<Toolbar>(R.id.fragmentToolbar)
        toolbar.navigationIcon = drawable
    }

    fun initRecyclerView(){

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        val newsAdapter = NewsAdapter()

        // Only active pages that belong to the requested home blocks
        newsAdapter.apply {
            // A missing shop, info or page list, or an empty id array, leaves the list empty.
            Preferences.getShop(requireContext())?.info?.infoPages?.filter { it.active && mHomeBlockId.contains(it.id) }?.map {
                // Each page's image goes into both image fields of NewsItem, and the remaining
                // fields are filled with null and false.
                NewsItem(
                        it.id.toString(),
                        it.title,
                        it.image,
                        it.image,
                        null,
                        null,
                        false
                )
            }?.let { addAll(it) }
        }

        newsAdapter.clickListener = object : ViewHolderWrapper.ClickListener {
            override fun onItemClicked(itemPosition: Int, itemView: ViewHolderWrapper<*>) {
                val intentInfo = Intent(context, InfoPageActivity_::class.java)
                // The item is looked up by adapter position and serialized whole with Gson. Its id
                // is also sent as a separate extra so the activity can read it without parsing the
                // JSON.
                val thisItem = newsAdapter.getItem(itemPosition)
                val jsonItem = Gson().toJson(thisItem)
                intentInfo.putExtra("jsonScopeItemsContainer", jsonItem)
                intentInfo.putExtra(InfoPageFragment.ID, thisItem.id)
                startActivity(intentInfo)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = newsAdapter
    }
}
