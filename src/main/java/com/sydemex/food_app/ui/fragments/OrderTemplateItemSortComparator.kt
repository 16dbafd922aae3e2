/*
 * Orders elements as OrderTemplateItem by ascending sort value, with nulls first; elements of any
 * other type throw ClassCastException.
 */
package com.sydemex.food_app.ui.fragments

import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplateItem

class OrderTemplateItemSortComparator<T>: Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as OrderTemplateItem).sort, (second as OrderTemplateItem).sort)
    }

}
