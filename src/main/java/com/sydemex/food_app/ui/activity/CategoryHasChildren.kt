/*
 * Returns true only when some category has an id whose string form equals the argument and that
 * category's child list is non-empty.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.rest.models.response.shop.catalog.Category

internal class CategoryHasChildren(
        private val categories: List<Category>?) : (String) -> Boolean
{
    // A null list, no match, or a null child list all give false through the == true comparison.
    override fun invoke(id: String) =
            categories?.find { it.id.toString() == id }?.child?.isNotEmpty() == true
}
