/*
 * Wraps a CatalogItemView and reports each click, telling whether its button was hit, to the
 * ClickListener together with the current adapter position.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView

import com.sydemex.food_app.ui.views.CatalogItemView

class CatalogItemVHWrapper(
        val view: CatalogItemView,
        val clickListener : ClickListener?) : RecyclerView.ViewHolder(view){

    init {
        view.setClickListener(object : CatalogItemView.CatalogItemClickListener {
            override fun onItemClicked(isButton: Boolean) {
                // The holder itself is passed so the listener can reach its view.
                clickListener?.onItemClicked(adapterPosition, isButton, this@CatalogItemVHWrapper)
            }
        })
    }

    interface ClickListener {
        fun onItemClicked(position: Int, isButtonClicked: Boolean, wrapper: CatalogItemVHWrapper)
    }
}
