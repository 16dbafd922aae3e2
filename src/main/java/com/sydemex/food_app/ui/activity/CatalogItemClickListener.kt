/*
 * Handles a click on a catalog tile and chooses the next screen. It reads the NewsItem at the
 * clicked position from the adapter and takes its id. It then looks that id up in the activity's
 * mShopItems through CategoryHasChildren. A category with subcategories is opened in
 * CategoryActivity_ as Gson JSON. Any other id goes to CatalogItemsActivity_ as a plain string
 * extra.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent

import com.google.gson.Gson
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo

class CatalogItemClickListener(
        private val listAdapter: RecyclerViewAdapterBase<*, *>?,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : ViewHolderWrapper.ClickListener
{
    override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>)
    {
        val categories = activity.mShopItems
        // Gives false when mShopItems is null or has no match, so unknown ids fall through to the
        // item list screen.
        val hasChildren = CategoryHasChildren(categories)
        val id = ((listAdapter as RecyclerViewAdapterBase<*, *>).getItem(position) as NewsItem).id
        if (hasChildren(id))
        {
            val intent = Intent(activity, CategoryActivity_::class.java)
            // Uses the same string comparison as CategoryHasChildren, so this finds the category
            // that the check just matched.
            val category = categories
                    ?.find { it.id.toString() == id }
            intent.putExtra("jsonScopeItemsContainer",
                    Gson().toJson(category))
            activity.startActivity(intent)
        }
        else
        {
            val intent = Intent(activity, CatalogItemsActivity_::class.java)
            // The id is passed on unchanged as the String taken from the NewsItem.
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }
}
