/*
 * Orders elements as Deliveries by ascending sort value, with nulls first; elements of any other
 * type throw on the cast.
 */
package com.sydemex.food_app.ui.fragments

import com.sydemex.food_app.rest.models.response.shop.Deliveries

class DeliveriesSortComparator<T>: Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as Deliveries).sort, (second as Deliveries).sort)
    }

}
