/*
 * Wraps any View as a RecyclerView holder and reports taps on that view as item clicks, along with
 * the holder's adapter position.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolderWrapper<out V: View>(val view: V,
                                     private val clickListener: ClickListener?) :
    RecyclerView.ViewHolder(view), View.OnClickListener {

  init {
    this.view.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    // The position is read when the click happens, so it reflects any moves since binding; it can
    // be NO_POSITION while a layout is pending.
    clickListener?.onItemClicked(adapterPosition, this)
  }

  interface ClickListener {
    fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>)
  }
}
