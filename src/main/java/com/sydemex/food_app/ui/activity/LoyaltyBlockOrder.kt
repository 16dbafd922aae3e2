/*
 * Sorts loyalty blocks in ascending order of their sort value. Each element must be a
 * LoyaltyBlockItem, or the cast throws.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.rest.models.response.shop.loyalty.LoyaltyBlockItem

import kotlin.comparisons.compareValues

class LoyaltyBlockOrder<T> : Comparator<T>
{
    /**
     * compareValues ranks a null sort below any non-null value.
     */
    override fun compare(a: T, b: T) = compareValues((a as LoyaltyBlockItem).sort, (b as LoyaltyBlockItem).sort)
}
