/*
 * Lists scope items in a RecyclerView and can reorder them so pinned items come first, with each
 * group sorted by ascending distance.
 */
package com.sydemex.food_app.adapters

import android.view.ViewGroup
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.ui.views.ScopeItemView
import com.sydemex.food_app.ui.views.ScopeItemView_

class ScopeAdapter: RecyclerViewAdapterBase<ScopeItem, ScopeItemView>() {

  override fun onCreateItemView(parent: ViewGroup, viewType: Int): ScopeItemView =
    ScopeItemView_.build(parent.context)

  override fun onBindViewHolder(holder: ViewHolderWrapper<out ScopeItemView>?, position: Int) {
    holder?.view?.bind(items[position])
  }

  fun updateSorting() {
    // Items without a distance go to the end; pinned items then move to the top
    items = items.sortedWith(compareBy(nullsLast()) { it.distance }).toMutableList()
    // sortedByDescending is stable, so the distance order from the step above stays within each
    // group. For example, distances 5, null and 2 with only 5 pinned end up as 5, 2, null.
    items = items.sortedByDescending { it.is_pinned }.toMutableList()
  }
}
