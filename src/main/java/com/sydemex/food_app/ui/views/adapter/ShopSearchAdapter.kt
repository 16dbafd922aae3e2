/*
 * Binds a list of ScopeItem shops to rows showing logo, name, first address and distance, and
 * reports row clicks to a ShopSearchView.Listener by shop sid. The list is replaced wholesale
 * through setNewList, which is how ShopSearchView applies its search filtering.
 */
package com.sydemex.food_app.ui.views.adapter

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.ui.views.ShopSearchView

class ShopSearchAdapter(list: List<ScopeItem>) : RecyclerView.Adapter<ShopSearchAdapter.ShopSearchHolder>() {

    var list = list
    var listener: ShopSearchView.Listener? = null

    /**
     * Swapping the reference and calling notifyDataSetChanged rebinds every visible row; no
     * item-level change events are sent.
     */
    fun setNewList(list: List<ScopeItem>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ShopSearchHolder =
            ShopSearchHolder(LayoutInflater.from(parent?.context)
                    .inflate(R.layout.shop_search_item_view, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ShopSearchHolder?, position: Int) {
        // The item is looked up by the holder's adapterPosition at click time, not by the position
        // bound here, so it follows the row's current position. When no listener is set, the click
        // is only logged.
        holder?.populate(list[position], View.OnClickListener {
            Log.d("MyLog", "onBindViewHolder: был вызван клик")
            Log.d("MyLog", "listener = $listener")
            Log.d("MyLog", "Текущий адапте = ${this}")
            listener?.shopClick(list[holder.adapterPosition].sid)
        })
    }


    class ShopSearchHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun populate(shop: ScopeItem, onClickListener: View.OnClickListener) {
            itemView.setOnClickListener(onClickListener)
            // With no address list the text is null, an empty list gives an empty string, and
            // otherwise the first address is shown.
            val adress: String? = if (shop.addresses != null) {
                if (shop.addresses!!.isEmpty()) {
                    ""
                } else {
                    shop.addresses!![0].address
                }
            } else {
                null
            }
            // A distance of 1.2 becomes "1.2 км"; a missing distance leaves the text empty.
            val distance: String = if (shop.distance != null) {
                "${shop.distance} км"
            } else {
                ""
            }
            Glide.with(itemView.context).load(shop.logo)
                    .placeholder(R.drawable.ic_place_holder_android)
                    .into(itemView.findViewById<ImageView>(R.id.shop_search_item_view_shop_avatar))
            itemView.findViewById<TextView>(R.id.shop_search_item_view_shop_name).text = shop.name
            itemView.findViewById<TextView>(R.id.shop_search_item_view_shop_adress).text = adress
            itemView.findViewById<TextView>(R.id.shop_search_item_view_shop_distance).text = distance
        }
    }
}
