/*
 * Binds MergeParamValue entries to MergeParamView rows and creates each row with
 * MergeParamView_.build from the parent's context.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup

import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParamValue
import com.sydemex.food_app.ui.views.MergeParamView
import com.sydemex.food_app.ui.views.MergeParamView_

class MergeParamsAdapter : RecyclerViewAdapterBase<MergeParamValue, MergeParamView>() {
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): MergeParamView {
        return MergeParamView_.build(parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper<out MergeParamView>?, position: Int) {
        // Binds the entry at the same position. A null holder or view leaves the row unbound.
        holder?.view?.bind(items[position])
    }
}
