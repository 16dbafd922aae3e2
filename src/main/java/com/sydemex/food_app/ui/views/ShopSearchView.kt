/*
 * Shows a search field above a list of shops and filters that list as the user types. populate
 * supplies the full list, which is kept in shops and handed to a ShopSearchAdapter created on
 * first use. Every later query change rebuilds a filtered copy from shops and pushes it into that
 * same adapter.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.ui.views.adapter.ShopSearchAdapter
import kotlinx.android.synthetic.main.shop_search_view.view.*

class ShopSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var adapter: ShopSearchAdapter? = null
    private var shops: List<ScopeItem>? = null
    var listener: Listener? = null

    // The layout is inflated into this view only after XML inflation finishes, so the synthetic
    // view references work only from here on and the listeners must be set after inflate.
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.shop_search_view, this)
        setOnClickListener()
    }

    private fun setOnClickListener() {
        shop_search_view_search_view.setOnClickListener { shop_search_view_search_view.isIconified = false }
        shop_search_view_search_view
                .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Submitting does nothing extra, because the list is already filtered on each
                    // keystroke.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return true
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        newShopsList(newText)
                        return true
                    }

                })
    }

    fun populate(shops: List<ScopeItem>) {
        this.shops = shops
        if (adapter == null) {
            adapter = ShopSearchAdapter(shops)
            shop_search_view_recycler.adapter = adapter
        } else {
            adapter?.setNewList(shops)
        }
    }

    private fun newShopsList(qwery: String?) {
        if (qwery != null) {
            val newList = ArrayList<ScopeItem>()
            shops?.let { list ->
                list.forEach {
                    // The match is a case-sensitive substring test on the name, so the query "Pi"
                    // keeps "Pizza" but drops "pizza", and shops without a name never match.
                    if (it.name != null && it.name!!.contains(qwery)) {
                        newList.add(it)
                    }
                }
                adapter?.setNewList(newList)
            }
        } else if (shops != null) {
            if (adapter != null) {
                adapter!!.setNewList(shops!!)
            }
            shop_search_view_recycler.adapter = adapter
        }

    }

    interface Listener {
        fun shopClick(sid: String?)
    }
}
