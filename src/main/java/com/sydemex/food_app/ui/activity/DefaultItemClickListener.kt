/*
 * Turns a tap on a list row into navigation. With a navigation Intent, it sends the tapped
 * NewsItem as JSON plus its id. Without one, it asks MainActivity to show a fragment for the
 * item's id and falls back to the info screen when that fails.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.support.design.widget.NavigationView
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo

/**
 * Handles taps on the list held in listAdapter; its item must be a NewsItem or the cast throws.
 */
internal class DefaultItemClickListener(private val sectionNavigationIntent: Intent?, private val listAdapter: RecyclerViewAdapterBase<*, *>?, private val mainActivity: MainActivity, private val items: List<*>?, private val shopInfo: ShopInfo, private val isSetSlider: Boolean) : ViewHolderWrapper.ClickListener {

    override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
        if (sectionNavigationIntent != null) {
            // listAdapter must be non-null on this path, because casting null to the non-null
            // adapter type throws.
            val item = (listAdapter as RecyclerViewAdapterBase<*, *>).getItem(position) as NewsItem
            // Every tap reuses the same Intent, so each putExtra overwrites the previous item's
            // values. This key matches the one OneNewsActivity reads.
            sectionNavigationIntent.putExtra(
                "jsonScopeItemsContainer",
                Gson().toJson(item)
            )
            sectionNavigationIntent.putExtra("id", item.id)
            mainActivity.startActivity(sectionNavigationIntent)
        } else {
            val item = (listAdapter as RecyclerViewAdapterBase<*, *>).getItem(position) as NewsItem
            val itemId = item.id.toInt()
            // An id of -1 makes the tap do nothing.
            if (itemId != -1) {
                val isOk = mainActivity.showFragment(itemId, item.title.toString())
                // showFragment reports failure with false, which triggers the fallback: re-check
                // the drawer entry, open the info screen, then request the fragment again.
                if (!isOk) {
                    val navigationView = mainActivity.findViewById<NavigationView>(R.id.navigationView)
                    // findItem returns null when currentMenuId matches no drawer entry, hence the
                    // check below.
                    val navigationSurfaceItem = navigationView.menu.findItem(mainActivity.currentMenuId)
                    if (navigationSurfaceItem != null)
                        navigationSurfaceItem.isChecked = true

                    mainActivity.showInfoScreen(itemId, true)
                    mainActivity.showFragment(item.id.toInt(), item.title)
                }
            }
        }
    }
}
