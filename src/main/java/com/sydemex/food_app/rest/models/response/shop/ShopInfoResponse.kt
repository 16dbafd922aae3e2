/*
 * Holds the shop response that Gson builds from JSON: shop info, a category tree and a last-update
 * stamp. Lookups search either the top level only or the whole tree, walking it with a deque used
 * as a stack.
 */
package com.sydemex.food_app.rest.models.response.shop

import com.google.gson.annotations.SerializedName
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import java.util.ArrayDeque

data class ShopInfoResponse(
    val info: ShopInfo?,
    val items: List<Category>?,
    @SerializedName("last_update") val lastUpdate: Long
) {

    companion object {

        // Depth-first walk of the category tree, returning every node in a flat list
        fun flatten(items: List<Category>): List<Category> {
            val deque = ArrayDeque<Category>(items.size)
            val result = ArrayList<Category>(items.size)

            deque.addAll(items)
            while (!deque.isEmpty()) {
                // pollLast takes the newest entry, so a node's children are visited before its
                // remaining siblings, starting from the last item.
                val category = deque.pollLast()!!
                result.add(category)
                if (category.child != null) {
                    deque.addAll(category.child)
                }
            }

            return result
        }
    }

    /**
     * Searches top-level categories only; returns null when items is null or nothing matches.
     */
    fun getCategoryById(categoryId: Long) = items?.find { it.id == categoryId }

    fun getCategoryByIdRecursively(categoryId: Long): Category? {
        if (items.isNullOrEmpty()) return null

        val deque = ArrayDeque<Category>(items.size)
        deque.addAll(items)

        while (!deque.isEmpty()) {
            val category = deque.pollLast()!!
            if (category.id == categoryId) return category
            if (category.child != null) {
                deque.addAll(category.child)
            }
        }

        return null
    }
}
