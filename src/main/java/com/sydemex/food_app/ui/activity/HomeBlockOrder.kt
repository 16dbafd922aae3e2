/*
 * Compares two elements by their HomeBlockItem sort values; any other element type makes the cast
 * throw.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.rest.models.response.shop.HomeBlockItem

internal class HomeBlockOrder<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues((a as HomeBlockItem).sort, (b as HomeBlockItem).sort)
    }
}
