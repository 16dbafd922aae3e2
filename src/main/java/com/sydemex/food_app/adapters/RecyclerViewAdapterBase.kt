package com.sydemex.food_app.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Base of the adapters whose rows are one item view each: subclasses build the view and bind
 * items[position] to it; a tap on a row goes to the click listener with the row's position.
 */
abstract class RecyclerViewAdapterBase<T, V : View> : RecyclerView.Adapter<ViewHolderWrapper<V>>() {

    var items: MutableList<T> = ArrayList()

    /**
     * Must be set before the rows are created: each holder keeps the listener it was built with.
     * Callers set it either way; the setter's JVM name leaves setClickListener to the function.
     */
    @set:JvmName("clickListener")
    var clickListener: ViewHolderWrapper.ClickListener? = null

    fun setClickListener(listener: ViewHolderWrapper.ClickListener) {
        clickListener = listener
    }

    fun getItem(position: Int): T = items[position]

    fun addAll(items: List<T>) {
        val index = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(index, items.size)
    }

    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderWrapper<V> =
            ViewHolderWrapper(onCreateItemView(parent, viewType), clickListener)

    protected abstract fun onCreateItemView(parent: ViewGroup, viewType: Int): V
}
