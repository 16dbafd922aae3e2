/*
 * Holds the catalog Items shown in a list and keeps RecyclerView informed through the matching
 * notify call for each append, single add, replace or clear. Each row is a CatalogItemView wrapped
 * in a CatalogItemVHWrapper that reports clicks to the listener set beforehand; unavailable items
 * are shown only when CatalogItemsObject.allowOutOfStock is 1.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.ui.views.CatalogItemView
import com.sydemex.food_app.ui.views.CatalogItemView_

class CatalogItemsAdapter : RecyclerView.Adapter<CatalogItemVHWrapper>() {

    var items: MutableList<Item> = ArrayList()
    private var clickListener: CatalogItemVHWrapper.ClickListener? = null

    fun setClickListener(listener: CatalogItemVHWrapper.ClickListener) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CatalogItemVHWrapper {
        return CatalogItemVHWrapper(CatalogItemView_.build(parent?.context), clickListener)
    }

    fun addAll(items: List<Item>) {
        val index = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(index, items.size)
    }

    fun replaceAll(items: List<Item>) {
        // Copies into a new list, so later add or addAll calls leave the caller's list unchanged.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    fun add(item: Item): Int {
        this.items.add(item)
        notifyItemInserted(itemCount - 1)
        // Returns the new item's index: after adding to 4 items, itemCount is 5 and 4 is returned.
        return itemCount - 1
    }

    fun removeAll() {
        this.items.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Item = this.items[position]

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CatalogItemVHWrapper?, position: Int) {
        if (position == 0 && holder != null) {
            val category = holder.view
        }
        val item = items[position]
        val catlogItemView = holder?.view
        // Visibility is reset first because holders are recycled; a row hidden for an out-of-stock
        // item would otherwise stay invisible when reused for an available one.
        catlogItemView?.visibility = View.VISIBLE
        // Out-of-stock items are bound only when the shop allows them
        if (item.available == 0) {
            // Any allowOutOfStock value other than 1 leaves the row unbound and hidden for an
            // unavailable item.
            if (CatalogItemsObject.allowOutOfStock==1){
                catlogItemView?.bind(item)
            } else catlogItemView?.visibility = View.INVISIBLE
            
        } else {
            catlogItemView?.bind(item)
        }
    }
}
